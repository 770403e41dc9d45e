/*
 * Checks the official-notice screen end to end. After the database reset and login, the fake
 * server sends ME two official notices a second apart: a text-link notice, then a guild invitation
 * for an invitation it has registered. The screen is opened through the router path, and the
 * intent it produces is used to build the activity. The test asserts that both notices show in
 * send order and that the text-link row has no confirm button. It then checks that tapping the
 * invitation's confirm makes the server record an accept answer for that invitation. await pumps
 * the main looper while background work completes.
 */
package com.valletro.aphrodite.ui.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aphrodite.model.pb.AppMessage;
import com.aphrodite.model.pb.AppUser;
import com.mi.milink.sdk.client.MiLinkClient;
import com.valletro.aphrodite.AppRouterRegister;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.data.db.AppDatabase;
import com.valletro.aphrodite.common.data.db.DatabaseManager;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.data.model.User;
import com.valletro.aphrodite.common.router.Router;
import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.valletro.aphrodite.im.MessageCentral;
import com.xiaomi.gamecenter.sdk.agi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import server.Server;

// Set up as MessageCentralTest does: MessageCentral keeps the database it started with, which is
// opened once and emptied between tests.
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class OfficialMessageActivityTest {
    private static final long ME = 1001L;
    /**
     * The id is registered on the server for ME and also carried in the invitation notice's body,
     * so the answer can later be looked up by it.
     */
    private static final long INVITATION = 7L;

    private Server server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.init(app);
        DatabaseManager manager = DatabaseManager.getInstance();
        // The database singleton outlives a single test, so it is initialised only when it is
        // absent or has been closed.
        if (manager.getAppDatabase() == null || !manager.getAppDatabase().isOpen()) {
            manager.init(app);
        }
        AppDatabase db = manager.getAppDatabase();
        db.clearAllTables();
        server = Server.reset();
        server.users().put(com.aphrodite.model.pb.User.UserInfo.newBuilder().setUid(ME).setNickname("Me").build());
        MiLinkClient.init(null);
        User me = new User();
        me.setId(ME);
        UserManager.getInstance().setCurrentUser(me);
        MessageCentral.getInstance();
        // The app's session login: the session, then the IM channel and the user's own profile.
        agi.a().a(RuntimeEnvironment.getApplication(), String.valueOf(ME), null, server.accounts().signIn(ME), null);
        // The nickname "Me" only appears once the login's own-profile fetch has returned.
        await(() -> "Me".equals(UserManager.getInstance().getCurrentUser().getNickname()));
        // Routes are registered after login, because the test resolves the official-message path
        // through them.
        Router.initialize(app, true);
        AppRouterRegister.registerRoutes();
    }

    @After
    public void tearDown() {
        MiLinkClient.close();
    }

    @Test
    public void deliveredNoticesShowAndAnAcceptedInvitationReachesTheServer() throws Exception {
        long official = AppContextProvider.getUserId();
        // The text-link body has empty link fields. Each body is its template's protobuf message
        // serialized to bytes.
        server.messages().sendOfficial(official, ME, notice(1, "New rules", AppMessage.OfficialPushMessageTemplate.TEXT_LINK,
                AppMessage.TextLink.newBuilder().setLink("").setLinkText("").build().toByteString()));
        // Message times are whole seconds; the invitation comes a second later.
        Thread.sleep(1100);
        // The invitation is registered for ME on the server before the notice that carries its id
        // is sent.
        server.users().invite(INVITATION, ME);
        server.messages().sendOfficial(official, ME, notice(2, "Guild invitation", AppMessage.OfficialPushMessageTemplate.GUILD_INVITATION,
                AppMessage.GuildInvitation.newBuilder().setPictureUrl("").setInvitationId(INVITATION).build().toByteString()));

        // The message list opens a type-1 session this way.
        Router.routeByPath("/message/official", null);
        // routeByPath starts the activity from the application, so the intent is read from the
        // shadow application. The activity is then built from that same intent, keeping anything
        // the route put in it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OfficialMessageActivity.class.getName(), intent.getComponent().getClassName());
        OfficialMessageActivity activity = Robolectric.buildActivity(OfficialMessageActivity.class, intent).setup().get();

        // adapter is null until the activity creates it, so the null check comes before the count.
        await(() -> activity.adapter != null && activity.adapter.getItemCount() == 2);
        RecyclerView list = activity.findViewById(R.id.official_message_rv);
        assertEquals("New rules", text(list, 0, R.id.tv_title));
        // The text-link notice shows no confirm button.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_confirm).getVisibility());
        assertEquals("Guild invitation", text(list, 1, R.id.tv_title));

        // Position 1 is the invitation, sent second, so the rows run oldest first.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_confirm).performClick();

        // The answer reaches the server asynchronously. null means no answer has been recorded
        // yet.
        await(() -> server.users().invitationAnswer(INVITATION) != null);
        assertEquals(AppUser.OperateInvitationType.ACCEPT, server.users().invitationAnswer(INVITATION));
    }

    private static AppMessage.OfficialPushMessage notice(long id, String title, AppMessage.OfficialPushMessageTemplate template,
                                                         com.google.protobuf.ByteString body) {
        // Every notice gets type 1, and its description is the title plus " text": "New rules"
        // gives "New rules text".
        return AppMessage.OfficialPushMessage.newBuilder().setId(id).setTitle(title).setTemplate(template)
                .setDescription(title + " text").setType(1).setBody(body).build();
    }

    private static String text(RecyclerView list, int position, int id) {
        // The row at that position must be laid out, or the holder lookup returns null.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 polls with 10 ms sleeps, about 5 s, idling the main looper on each pass. It
        // returns quietly on timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
