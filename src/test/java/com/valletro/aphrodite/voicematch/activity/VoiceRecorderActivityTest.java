/*
 * Tests the voice-match path for a user who has no saved voice yet. setUp resets the Server,
 * starts the WebServer, signs in ME and grants microphone permission. myVoice() builds the
 * voice-match router activity and returns the intent it starts, which leads either to the recorder
 * or to the result page. The test records, checks the single upload and the move to the result
 * page, then asks the router again to confirm the voice was stored.
 */
package com.valletro.aphrodite.voicematch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.aphrodite.model.pb.User;
import com.mi.milink.sdk.client.MiLinkClient;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.utils.AppContextProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.Server;
import server.WebServer;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecorderActivityTest {
    private static final long ME = 1001L;

    private WebServer web;

    @Before
    public void setUp() throws Exception {
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        // Kept local: after seeding, the test checks the stored voice only through the router's
        // choice.
        Server server = Server.reset();
        web = WebServer.start();
        web.reset();
        MiLinkClient.init(null);
        assertTrue(MiLinkClient.login(ME, server.accounts().signIn(ME)));
        com.valletro.aphrodite.common.data.model.User me = new com.valletro.aphrodite.common.data.model.User();
        me.setId(ME);
        UserManager.getInstance().setCurrentUser(me);
        server.users().put(User.UserInfo.newBuilder().setUid(ME).setNickname("Me").build());
        // Granted before the recorder opens so recording starts without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        WebServer.stop();
        MiLinkClient.close();
    }

    /**
     * Up to 150 rounds, each moving the looper clock on by 50 ms and sleeping 5 ms; it returns
     * quietly on timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen "my voice" opens through the router activity. */
    private Intent myVoice() throws InterruptedException {
        // The router finishes once it has chosen a screen, so waiting for that makes sure its
        // intent has been recorded.
        VoiceMatchRouterActivity router = Robolectric.buildActivity(VoiceMatchRouterActivity.class).setup().get();
        await(router::isFinishing);
        return shadowOf(router).getNextStartedActivity();
    }

    @Test
    public void aUserWithoutAVoiceRecordsOneAndThenSeesTheResult() throws Exception {
        Intent intent = myVoice();
        assertEquals(VoiceRecorderActivity.class.getName(), intent.getComponent().getClassName());
        VoiceRecorderActivity recorder = Robolectric.buildActivity(VoiceRecorderActivity.class, intent).setup().get();
        TextView record = recorder.findViewById(R.id.tv_record);
        record.performClick();
        // Recording has started once the button shows its stop label.
        await(() -> "结束录音".equals(record.getText().toString()));
        // Six seconds of looper time pass between start and stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        record.performClick();
        // Stopping uploads the take and leaves the recorder, which then finishes.
        await(recorder::isFinishing);

        assertEquals(VoiceResultActivity.class.getName(),
                shadowOf(recorder).getNextStartedActivity().getComponent().getClassName());
        // Exactly one file, the recording, reached the WebServer.
        assertEquals(1, web.fileNames().size());
        // The server now holds the voice: "my voice" opens the result page.
        assertEquals(VoiceResultActivity.class.getName(), myVoice().getComponent().getClassName());
    }
}
