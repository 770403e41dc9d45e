/*
 * Drives `Router` both through `AphroditeRouterActivity` with VIEW intents and through its static
 * helpers, with routes registered by `AppRouterRegister`. The intents that were started are read
 * back from the shadow application. A session deep link opens the chat only for a signed-in user
 * in a launched app. When signed out, the activity restarts the splash screen and carries the
 * original link along. Malformed links, foreign schemes and unknown paths start nothing.
 */
package com.valletro.aphrodite.common.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.valletro.aphrodite.AppRouterRegister;
import com.valletro.aphrodite.common.data.db.DatabaseManager;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.data.model.User;
import com.valletro.upgrade.aphrodite.util.AppActivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DatabaseManager.getInstance().init(app);
        // Routes are registered after `initialize`, because registration goes through the router
        // set up with this application.
        Router.initialize(app, true);
        AppRouterRegister.registerRoutes();
    }

    /**
     * Sets a current user and marks the app as launched: the two conditions under which a deep
     * link is routed straight to its page.
     */
    private static void signedInAndLaunched(long uid) {
        User user = new User();
        user.setId(uid);
        UserManager.getInstance().setCurrentUser(user);
        AppActivityManager.getInstance().appLaunched = true;
    }

    /**
     * Builds the router activity with a VIEW intent for the link and runs it through `setup()`, so
     * it handles the link while it is created.
     */
    private ActivityController<AphroditeRouterActivity> open(String link) {
        return Robolectric.buildActivity(AphroditeRouterActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
    }

    @Test
    public void sessionLinkOpensTheChatWithTheUser() {
        signedInAndLaunched(11);
        AphroditeRouterActivity activity = open("aphrodite://aphrodite/enter_session?uid=77").get();

        // The chat receives the uid from the link's query, 77, as `user_id`, and the router
        // activity then finishes itself.
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.valletro.aphrodite.account.personal.chat.PersonalChatActivity", chat.getComponent().getClassName());
        assertEquals(77, chat.getLongExtra("user_id", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksThatNoRouteTakesOpenNothing() {
        signedInAndLaunched(11);
        // An empty uid, a non-numeric uid and a scheme other than aphrodite each leave the
        // started-activity queue empty.
        open("aphrodite://aphrodite/enter_session?uid=");
        open("aphrodite://aphrodite/enter_session?uid=abc");
        open("galaxy://aphrodite/enter_session?uid=5");
        assertNull(shadowOf(app).getNextStartedActivity());

        // Once the current user is cleaned, the same kind of link finishes the router and
        // relaunches `SplashOneActivity`, with the full link under `route_url` so it can be routed
        // later.
        UserManager.getInstance().clean();
        AppActivityManager.getInstance().appLaunched = true;
        assertTrue(open("aphrodite://aphrodite/enter_session?uid=5").get().isFinishing());
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals("com.valletro.aphrodite.SplashOneActivity", relaunch.getComponent().getClassName());
        assertEquals("aphrodite://aphrodite/enter_session?uid=5", relaunch.getStringExtra("route_url"));
    }

    @Test
    public void routePathOpensItsActivityWithExtras() {
        Router.openHomeWithTabs("me", null);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals("com.valletro.aphrodite.ui.MainActivity", home.getComponent().getClassName());
        assertEquals("me", home.getStringExtra("index"));
        // The intent is started from the application context, so it carries
        // `FLAG_ACTIVITY_NEW_TASK`, which Android requires outside an Activity.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // A JSON payload is routed by its action path, here to the visitor list.
        Router.routeUrl(app, "{\"action\":\"/relation/visitorList\",\"params\":{}}");
        assertEquals("com.valletro.aphrodite.relationship.ui.VisitorListActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Router.routeUrl(app, "aphrodite://aphrodite/enter_session?uid=3");
        Intent view = shadowOf(app).getNextStartedActivity();
        // Passing an aphrodite link to `routeUrl` starts a VIEW intent whose data uses the galaxy
        // scheme.
        assertEquals("galaxy", view.getData().getScheme());

        Router.routeByPath("/no/such/page", null);
        // An unregistered path starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void openRoomWithMessagesStartsTheRoomWithItsId() {
        Router.openRoomWithMessages("/room/enterRoom", 501, null, null, 0L, -1L);
        Intent room = shadowOf(app).getNextStartedActivity();
        assertEquals("com.valletro.aphrodite.chat.room2.RoomActivity", room.getComponent().getClassName());
        // The room id 501 reaches `RoomActivity` as the long extra `roomId`.
        assertEquals(501, room.getLongExtra("roomId", -1));
    }

    @Test
    public void builtLinkCarriesItsActionToTheChat() {
        // Builds a link for action `enter_im` with `userId` 42. The interceptor returns false, so
        // navigation goes on and the chat opens for user 42.
        String link = RouterHelper.generateRouteUrl("enter_im", "userId", "42");
        new RouterHelper(null).navigation(Uri.parse(link), null, (uri, action) -> false);
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(42, chat.getLongExtra("user_id", 0));

        // An interceptor that returns true for `enter_im` consumes the link, so no activity is
        // started.
        new RouterHelper(null).navigation(Uri.parse(link), null, (uri, action) -> "enter_im".equals(action));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
