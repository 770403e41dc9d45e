/*
 * Exercises the request path to the in-process server: NetObservable requests that parse replies,
 * how SimpleNetObserver splits return codes and errors across its callbacks,
 * SimpleResponseListener callbacks through RequestSender, synchronous repository calls, push
 * receivers and BaseTaskViewModel's network check. Each test starts with the server reset and
 * MiLinkClient logged in as UID. Several tests close the client midway to reach the offline path,
 * and close runs again after every test.
 */
package com.valletro.aphrodite.common.base.rxjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.aphrodite.model.pb.FeedBack;
import com.aphrodite.model.pb.PushMsg;
import com.aphrodite.model.pb.Skill;
import com.mi.milink.sdk.client.MiLinkClient;
import com.valletro.aphrodite.account.user.data.ReportUserRepository;
import com.valletro.aphrodite.account.user.data.UserSkillRepository;
import com.valletro.aphrodite.common.base.viewmodel.BaseTaskViewModel;
import com.valletro.aphrodite.common.base.viewmodel.DataResult;
import com.valletro.aphrodite.common.rpc.milink.SimpleResponseListener;
import com.valletro.aphrodite.common.rpc.milink.push.PushType;
import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.valletro.aphrodite.ui.push.LogReportPush;
import com.xiaomi.gamecenter.sdk.RequestSender;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import server.Server;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private static final long UID = 1001;
    private Server server;

    @Before
    public void signIn() {
        server = Server.reset();
        MiLinkClient.init(null);
        assertTrue(MiLinkClient.login(UID, server.accounts().signIn(UID)));
    }

    @After
    public void close() {
        MiLinkClient.close();
    }

    /**
     * Sends a request for uid under the displayskillapply command and parses the reply with the
     * response parser.
     */
    private static Observable<Skill.DisplaySkillApplyRsp> displaySkill(long uid) {
        return NetObservable.requestAndParse(Skill.DisplaySkillApplyReq.newBuilder().setUid(uid).build(),
                "aphrodite.skill.displayskillapply", Skill.DisplaySkillApplyRsp.parser());
    }

    @Test
    public void requestIsAnsweredByTheServerFromItsState() {
        // Only UID is marked as displaying, so the request for uid 7 reads false.
        server.skills().setDisplaying(UID, true);
        assertTrue(displaySkill(UID).blockingFirst().getDisplay());
        assertFalse(displaySkill(7).blockingFirst().getDisplay());
    }

    /** Records what SimpleNetObserver hands on. */
    private static final class Recorder extends SimpleNetObserver<Skill.DisplaySkillApplyRsp> {
        /**
         * Each callback appends one entry in call order, so tests can assert both which callbacks
         * fired and in what order.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onSuccess(Skill.DisplaySkillApplyRsp rsp) {
            calls.add("success " + rsp.getDisplay());
        }

        @Override
        public void onResultFailed(Skill.DisplaySkillApplyRsp rsp, int code, String message) {
            // Records whether a reply object reached the callback, which tells a server-coded
            // failure apart from a failure with no reply.
            calls.add("result " + code + " " + (rsp != null));
        }

        @Override
        public void handleFailure(int code, String msg) {
            calls.add("failure " + code + " " + msg);
        }

        @Override
        public void handleException(Throwable e) {
            calls.add("exception " + e.getClass().getSimpleName());
        }

        @Override
        public int extractCode(Skill.DisplaySkillApplyRsp rsp) {
            // The observer judges success or failure by the code returned here.
            return rsp.getRetCode();
        }
    }

    @Test
    public void observerSplitsCodesAndErrors() {
        Recorder ok = new Recorder();
        // Code 0 leads to onSuccess alone.
        Observable.just(Skill.DisplaySkillApplyRsp.newBuilder().setRetCode(0).setDisplay(true).build()).subscribe(ok);
        assertEquals("[success true]", ok.calls.toString());

        Recorder busy = new Recorder();
        // Code 4006 has its own fixed message: handleFailure runs first with that message, then
        // onResultFailed with the reply.
        Observable.just(Skill.DisplaySkillApplyRsp.newBuilder().setRetCode(4006).build()).subscribe(busy);
        assertEquals("[failure 4006 提交过于频繁，请稍后再试, result 4006 true]", busy.calls.toString());

        Recorder unknown = new Recorder();
        // An unlisted code such as 55 gets the generic fallback message; only the first recorded
        // call is checked.
        Observable.just(Skill.DisplaySkillApplyRsp.newBuilder().setRetCode(55).build()).subscribe(unknown);
        assertEquals("failure 55 数据获取失败", unknown.calls.get(0));

        Recorder refused = new Recorder();
        // An unknown command is answered with code 404 and a message naming the command, and
        // onResultFailed gets no reply, hence false.
        NetObservable.requestAndParse(Skill.DisplaySkillApplyReq.getDefaultInstance(), "aphrodite.no.such",
                Skill.DisplaySkillApplyRsp.parser()).subscribe(refused);
        assertEquals("[failure 404 unknown command aphrodite.no.such, result 404 false]", refused.calls.toString());

        // With the client closed the request fails with code -1 and no reply; only the second
        // recorded call, the onResultFailed one, is checked.
        MiLinkClient.close();
        Recorder offline = new Recorder();
        displaySkill(UID).subscribe(offline);
        assertEquals("result -1 false", offline.calls.get(1));

        Recorder broken = new Recorder();
        // A stream error goes to handleException alone, with no code callbacks.
        Observable.<Skill.DisplaySkillApplyRsp>error(new IllegalStateException()).subscribe(broken);
        assertEquals("[exception IllegalStateException]", broken.calls.toString());
    }

    @Test
    public void listenerGetsParsedReplyOrFailureOnMainThread() throws Exception {
        server.skills().setDisplaying(UID, true);
        List<String> calls = new ArrayList<>();
        SimpleResponseListener<Skill.DisplaySkillApplyRsp> listener =
                new SimpleResponseListener<Skill.DisplaySkillApplyRsp>(Skill.DisplaySkillApplyRsp.parser()) {
                    @Override
                    public int getRetCode(Skill.DisplaySkillApplyRsp rsp) {
                        return rsp.getRetCode();
                    }

                    @Override
                    public void onFailed(int retCode, Skill.DisplaySkillApplyRsp rsp, String defErrorMsg) {
                        calls.add("failed " + retCode + " " + defErrorMsg);
                    }

                    @Override
                    public void onSuccess(Skill.DisplaySkillApplyRsp rsp) {
                        // Records whether onSuccess ran on the main thread, which the assertion
                        // requires.
                        calls.add("success " + rsp.getDisplay() + " " + (Looper.myLooper() == Looper.getMainLooper()));
                    }
                };
        RequestSender.getInstance().send("aphrodite.skill.displayskillapply", listener,
                Skill.DisplaySkillApplyReq.newBuilder().setUid(UID).build());
        RequestSender.getInstance().send("aphrodite.no.such", listener, Skill.DisplaySkillApplyReq.getDefaultInstance());
        // Polls up to 50 times, sleeping 20 ms and idling the main looper each time, until both
        // replies arrive; contains is used below, so their order does not matter.
        for (int i = 0; i < 50 && calls.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(calls.contains("success true true"));
        assertTrue(calls.contains("failed 404 unknown command aphrodite.no.such"));
    }

    @Test
    public void repositoriesSendSynchronouslyAndReturnNullOffline() {
        // The repository call returns its result directly; it must be non-null while the client is
        // online.
        assertTrue(UserSkillRepository.getUserSkill(UID) != null);
        // Arguments map so that 42 becomes the report's target uid and "spam" its reason code, as
        // read back from the server's stored reports.
        ReportUserRepository.report(UID, 42, "spam", "ads in chat");
        FeedBack.ReportReq report = server.feedback().reports().get(0);
        assertEquals(42, report.getTargetUid());
        assertEquals("spam", report.getReasonCode());

        MiLinkClient.close();
        // With the client closed the call returns null rather than throwing.
        assertNull(ReportUserRepository.getReportReasons());
    }

    @Test
    public void pushReachesTheReceiverRegisteredForIt() {
        List<String> fetched = new ArrayList<>();
        // Only the handleFetchLog hook is overridden, so the count shows how many FETCH_LOG pushes
        // reached this receiver.
        RequestSender.getInstance().register(PushType.LOG_REPORT, new LogReportPush() {
            @Override
            protected void handleFetchLog() {
                fetched.add("fetch");
            }
        });
        // The count is checked right after the pushes, so delivery must complete within these
        // calls; the VOICE_TRACK_PUBLISH push must not reach the LOG_REPORT receiver.
        server.push(PushMsg.PushCmd.VOICE_TRACK_PUBLISH.name(), new byte[0]);
        server.push(PushMsg.PushCmd.FETCH_LOG.name(), new byte[0]);
        assertEquals(1, fetched.size());

        RequestSender.getInstance().unregister(PushType.LOG_REPORT);
        // After unregistering, the same FETCH_LOG push leaves the count at 1.
        server.push(PushMsg.PushCmd.FETCH_LOG.name(), new byte[0]);
        assertEquals(1, fetched.size());
    }

    @Test
    public void taskRunsOnlyWithANetwork() {
        Context app = RuntimeEnvironment.getApplication();
        AppContextProvider.init(app);
        BaseTaskViewModel model = new BaseTaskViewModel();
        // With a network, a successful result passes through unchanged.
        assertEquals("done", model.requestTask(() -> DataResult.success("done")).blockingGet().data);
        // A task returning null is turned into a failure carrying common_communication_failed.
        assertEquals(app.getString(com.valletro.aphrodite.R.string.common_communication_failed),
                model.requestTask(() -> null).blockingGet().message);

        // Clearing the active network makes the same task come back as a failure with
        // connection_error; only the result is checked, not whether the task ran.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DataResult<String> offline = model.requestTask(() -> DataResult.success("done")).blockingGet();
        assertFalse(offline.isSuccess());
        assertEquals(app.getString(com.valletro.aphrodite.R.string.connection_error), offline.message);
    }
}
