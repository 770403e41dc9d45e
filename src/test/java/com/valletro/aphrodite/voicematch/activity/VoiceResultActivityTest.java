/*
 * Robolectric tests of the voice-match flow against an in-process Server. VoiceMatchRouterActivity
 * handles the "my voice" entry, VoiceResultActivity shows the stored voice, and tapping match ends
 * in a route to the private chat. setUp resets the server, logs 1001 in and stores profiles for
 * 1001 and Ann; tearDown closes MiLinkClient. The await helper advances the main looper's clock in
 * 50 ms steps, so delayed work such as a countdown can fire during a test.
 */
package com.valletro.aphrodite.voicematch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.aphrodite.model.pb.User;
import com.aphrodite.model.pb.Voice;
import com.mi.milink.sdk.client.MiLinkClient;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.router.RouterHelper;
import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.valletro.aphrodite.voicematch.viewmodel.VoiceResultViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class VoiceResultActivityTest {
    private static final long ME = 1001L;
    private static final long ANN = 2001L;

    private Server server;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextProvider.init(app);
        server = Server.reset();
        MiLinkClient.init(null);
        assertTrue(MiLinkClient.login(ME, server.accounts().signIn(ME)));
        // This User is fully qualified because the imported protobuf User clashes with it; this
        // one is the app-side model that UserManager holds.
        com.valletro.aphrodite.common.data.model.User me = new com.valletro.aphrodite.common.data.model.User();
        me.setId(ME);
        me.setNickname("Me");
        UserManager.getInstance().setCurrentUser(me);
        // These are server-side profiles; the nickname "Me" is what the result screen is later
        // checked to show.
        server.users().put(User.UserInfo.newBuilder().setUid(ME).setNickname("Me").setGender(1).build());
        server.users().put(User.UserInfo.newBuilder().setUid(ANN).setNickname("Ann").setGender(2).build());
    }

    @After
    public void tearDown() {
        MiLinkClient.close();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            // Each round advances the looper clock by 50 ms, for at most 150 rounds or 7.5 s of
            // simulated time. The 5 ms sleep gives other threads time to post results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        // Runs whatever was posted after the last check; a timeout is left to the caller's
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen "my voice" opens through the router activity, or null. */
    private Intent myVoice() throws InterruptedException {
        // The router activity finishes once it has acted. Any intent it started is then read from
        // its shadow, which gives null when it started nothing.
        VoiceMatchRouterActivity router = Robolectric.buildActivity(VoiceMatchRouterActivity.class).setup().get();
        await(router::isFinishing);
        return shadowOf(router).getNextStartedActivity();
    }

    @Test
    public void showsTheUsersVoiceAndAMatchWithAMatchingUserOpensTheChat() throws Exception {
        // Stores the user's voice on the server; its feature text is what the screen should show
        // once loaded.
        server.voices().putVoice(ME, Voice.UserVoice.newBuilder().setVoiceFeature("a warm low voice")
                .setVoiceUrl("http://127.0.0.1:18089/voice/me.mp3").addAllVoiceContent(Arrays.asList(3, 9, 4)).build());
        Intent intent = myVoice();
        assertEquals(VoiceResultActivity.class.getName(), intent.getComponent().getClassName());
        VoiceResultActivity screen = Robolectric.buildActivity(VoiceResultActivity.class, intent).setup().get();
        TextView desc = screen.findViewById(R.id.tv_voice_desc);
        // The description arrives asynchronously, so the test polls the text before asserting.
        await(() -> "a warm low voice".equals(desc.getText().toString()));
        assertEquals("a warm low voice", desc.getText().toString());
        assertEquals("Me", ((TextView) screen.findViewById(R.id.tv_user_name)).getText().toString());

        // Ann is matching now; "match" pairs the user with her once the countdown ends.
        server.voices().startMatching(ANN);
        screen.findViewById(R.id.tv_match).performClick();
        // The screen finishes after the match; the clock advance in await lets the countdown run
        // out.
        await(screen::isFinishing);
        Intent main = shadowOf(screen).getNextStartedActivity();
        // The match info travels as a Serializable inside the "route_bundle" extra, alongside a
        // "route_url" string.
        Bundle bundle = main.getBundleExtra("route_bundle");
        assertEquals(ANN, ((Voice.VoiceMatchInfo) bundle.getSerializable("im_voice_match")).getMatchUid());

        // The main screen follows the route into the private chat with the match's bundle.
        new RouterHelper(screen).navigation(Uri.parse(main.getStringExtra("route_url")), bundle, null);
        // The chat start is read from the application's record of started activities, not from the
        // screen's.
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.valletro.aphrodite.account.personal.chat.PersonalChatActivity", chat.getComponent().getClassName());
        assertEquals(ANN, chat.getLongExtra("user_id", 0));
        assertEquals(ANN, ((Voice.VoiceMatchInfo) chat.getBundleExtra("route_bundle").getSerializable("im_voice_match")).getMatchUid());
    }

    @Test
    public void withoutAConnectionMyVoiceClosesWithTheNetworkError() throws Exception {
        // Closing the client before the router is built makes its request fail.
        MiLinkClient.close();
        VoiceMatchRouterActivity router = Robolectric.buildActivity(VoiceMatchRouterActivity.class).setup().get();
        await(router::isFinishing);
        assertTrue(router.isFinishing());
        // On failure nothing is started; the router finishes and shows the view model's
        // NETWORK_ERROR text as a toast.
        assertNull(shadowOf(router).getNextStartedActivity());
        assertEquals(VoiceResultViewModel.NETWORK_ERROR, ShadowToast.getTextOfLatestToast());
    }
}
