/*
 * Drives RoomActivity under Robolectric against the in-process Server to check room chat. A long
 * press on a sender's name opens the input with a mention, and sending adds the text to the
 * message list. A message holding a word the server marks as sensitive is refused with a toast and
 * never listed. setUp seeds the server with the signed-in user, one room, its owner's greeting and
 * the word "spam"; the test then polls the main looper through await until each asynchronous
 * answer arrives.
 */
package com.valletro.aphrodite.chat.room2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.Room;
import com.aphrodite.model.pb.User;
import com.mi.milink.sdk.client.MiLinkClient;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.chat.room2.fragment.OrderRoomFragment;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.data.model.room.RoomMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class RoomChatTest {
    private static final long ME = 1001L;
    private static final long OWNER = 9L;
    private static final long ROOM = 7L;

    private Server server;

    @Before
    public void setUp() throws Exception {
        server = Server.reset();
        MiLinkClient.init(null);
        // The client logs in as ME with the token the server's account store issues, and the test
        // stops here if that login is refused.
        assertTrue(MiLinkClient.login(ME, server.accounts().signIn(ME)));
        // The model User is written out in full because the imported protobuf User has the same
        // simple name.
        com.valletro.aphrodite.common.data.model.User me = new com.valletro.aphrodite.common.data.model.User();
        me.setId(ME);
        me.setNickname("Me");
        me.setAvatar("");
        me.setSignature("");
        me.setLocation("");
        UserManager.getInstance().setCurrentUser(me);
        server.users().put(User.UserInfo.newBuilder().setUid(ME).setNickname("Me").build());
        server.rooms().putRoom(Room.RoomInfo.newBuilder().setRoomId(ROOM).setName("Night Owls")
                .setPlayType(Constant.RoomPlayType.ROOM_TYPE_DISPATCH).setPushStrategy(Constant.RoomPushStrategy.RPS_PULL)
                .setOwner(User.UserInfo.newBuilder().setUid(OWNER)).build());
        server.rooms().addTextMessage(ROOM, User.UserInfo.newBuilder().setUid(OWNER).setNickname("Host").build(), "welcome");
        // Registering "spam" here is what makes the second message of the test be refused.
        server.rooms().addSensitiveWord("spam");
    }

    @After
    public void tearDown() {
        MiLinkClient.close();
    }

    /**
     * Polls done up to 500 times. Each round runs main-looper work due within the next 10 ms of
     * clock and sleeps 10 ms of real time so other threads can progress, giving up after about
     * five seconds. It never fails on its own; the caller's assertions report a timeout, and a
     * final idle runs whatever the last round posted.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aMentionShowsInTheRoomAndASensitiveWordIsRefused() throws Exception {
        RoomActivity activity = Robolectric.buildActivity(RoomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RoomActivity.class).putExtra("roomId", ROOM)).setup().get();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(OrderRoomFragment.class.getName()) != null);
        OrderRoomFragment fragment = (OrderRoomFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(OrderRoomFragment.class.getName());
        // Besides the greeting, the wait needs UserManager to hold business info, so the long
        // press below runs only after both have loaded.
        await(() -> shows(fragment, "welcome") && UserManager.getInstance().getBusinessInfo() != null);

        // A long press on the host's name in the chat opens the input with the mention.
        fragment.getMessageLayout().adapter.clickListener.onUserLongClick(OWNER, "Host");
        Dialog input = ShadowDialog.getLatestDialog();
        EditText edit = input.findViewById(R.id.input_edit);
        assertEquals("@Host ", edit.getText().toString());
        edit.append("hi");
        input.findViewById(R.id.input_send).performClick();
        // Waiting for both the listed message and the closed dialog covers the send's round trip
        // through the server and the dismissal of the input.
        await(() -> shows(fragment, "@Host hi") && !input.isShowing());
        assertTrue(shows(fragment, "@Host hi"));
        assertFalse(input.isShowing());

        // The second message is typed into the same input and edit references taken from the first
        // dialog.
        fragment.getMessageLayout().adapter.clickListener.onUserLongClick(OWNER, "Host");
        edit.append("spam");
        input.findViewById(R.id.input_send).performClick();
        String refused = activity.getString(R.string.room_notice_sensitive_words);
        // The refusal is detected by a toast whose message view holds this resource string;
        // toast() returns null until one is shown, so the wait keeps polling.
        await(() -> refused.equals(toast()));
        assertEquals(refused, toast());
        // A substring search for "spam" finds nothing only if the refused text was never added to
        // the adapter's messages.
        assertFalse(shows(fragment, "spam"));
    }

    private static boolean shows(OrderRoomFragment fragment, String text) {
        for (RoomMessage message : new ArrayList<>(fragment.getMessageLayout().adapter.messages)) {
            if (message.getMessage() != null && message.getMessage().content != null
                    && message.getMessage().content.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The text of the latest toast; ToastUtils reuses one toast and sets its message view. */
    private static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((android.widget.TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }
}
