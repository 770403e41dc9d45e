/*
 * Drives ReportActivity for target user 3001 against the test Server. setUp signs user 1001 in,
 * registers AppActivityManager for activity lifecycle callbacks and seeds two report reasons, and
 * openWithReasons waits until both appear as rows in llReasons. One test picks the second reason,
 * types a description and submits, expecting one ReportReq with that reason code, a success toast
 * and the activity finishing; the other submits with no reason and expects a refusal toast, the
 * activity staying open and no request. toast reads the text of the latest toast and await idles
 * the main looper between short sleeps.
 */
package com.valletro.aphrodite.account.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aphrodite.model.pb.FeedBack;
import com.mi.milink.sdk.client.MiLinkClient;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.valletro.upgrade.aphrodite.util.AppActivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import server.Server;

@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    /**
     * The signed-in reporter.
     */
    private static final long ME = 1001L;
    /**
     * The reported user, passed as the "uid" extra and expected back as targetUid.
     */
    private static final long TARGET = 3001L;
    private Server server;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.init(app);
        server = Server.reset();
        // Initialised with null and logged in straight away with the token the server hands out
        // for ME, so no LoginSdk account is involved.
        MiLinkClient.init(null);
        MiLinkClient.login(ME, server.accounts().signIn(ME));
        com.valletro.aphrodite.common.data.model.User me = new com.valletro.aphrodite.common.data.model.User();
        me.setId(ME);
        UserManager.getInstance().setCurrentUser(me);
        // As App does: toasts show only while an activity is started.
        app.registerActivityLifecycleCallbacks(AppActivityManager.getInstance());
        // Order matters: the row at index 1 is expected to be the second reason added, with code
        // "spam".
        server.feedback().addReportReason("abuse", "辱骂");
        server.feedback().addReportReason("spam", "广告");
    }

    @After
    public void tearDown() {
        MiLinkClient.close();
    }

    private ReportActivity openWithReasons() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class).putExtra("uid", TARGET);
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        LinearLayout reasons = activity.findViewById(R.id.llReasons);
        await(() -> reasons.getChildCount() == 2);
        // Checks the rows follow the order the reasons were added.
        assertEquals("广告", ((TextView) reasons.getChildAt(1)).getText().toString());
        return activity;
    }

    @Test
    public void reportWithAChosenReasonReachesTheServer() throws Exception {
        ReportActivity activity = openWithReasons();
        ((LinearLayout) activity.findViewById(R.id.llReasons)).getChildAt(1).performClick();
        ((EditText) activity.findViewById(R.id.reportDescEt)).setText("ads in room");
        activity.findViewById(R.id.reportSubmitTv).performClick();
        // The activity finishing marks the submit as handled.
        await(activity::isFinishing);

        List<FeedBack.ReportReq> reports = server.feedback().reports();
        assertEquals(1, reports.size());
        assertEquals(ME, reports.get(0).getUid());
        assertEquals(TARGET, reports.get(0).getTargetUid());
        assertEquals("spam", reports.get(0).getReasonCode());
        assertEquals("ads in room", reports.get(0).getDesc());
        // The toast text the app is expected to show on success.
        assertEquals("举报成功", toast());
    }

    @Test
    public void reportWithoutAReasonIsRefusedBeforeAnyRequest() throws Exception {
        ReportActivity activity = openWithReasons();
        activity.findViewById(R.id.reportSubmitTv).performClick();
        // A condition that never holds makes await run all 100 rounds (over 1 s), giving any
        // request time to be sent before checking none was.
        await(() -> false);

        assertEquals("请选择举报原因", toast());
        assertFalse(activity.isFinishing());
        assertTrue(server.feedback().reports().isEmpty());
    }

    /** The text of the toast shown last (the app reuses one toast and sets its text). */
    private static String toast() {
        // Null when no toast was shown; otherwise the text comes from the toast view's
        // R.id.message TextView.
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }

    /**
     * Up to 100 rounds of idle plus 10 ms sleep; the final idle runs work posted during the last
     * sleep, even when the condition already held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
