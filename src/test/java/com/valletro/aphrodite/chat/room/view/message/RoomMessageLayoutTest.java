/*
 * Drives a RoomMessageLayout inside a Robolectric activity. One test seeds the shared fake Server
 * with a pull-strategy room and text messages, pulls through MiLinkClient, and checks message
 * order, the tracked seq, a timed re-pull and the rendered row. The other feeds 230 local messages
 * and checks that the list is trimmed to the newest 200. Server.reset and a MiLinkClient login run
 * before each test and close runs after, so every test starts from a fresh server and session.
 * Replies reach the layout through the main looper, which the helpers idle by hand while they
 * poll.
 */
package com.valletro.aphrodite.chat.room.view.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.Room;
import com.aphrodite.model.pb.User;
import com.mi.milink.sdk.client.MiLinkClient;
import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.common.data.model.room.RoomMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class RoomMessageLayoutTest {
    /**
     * Uid signed in before each test; ROOM_ID is the room that both the fake server and the layout
     * refer to.
     */
    private static final long UID = 1001;
    private static final long ROOM_ID = 77;
    private Server server;

    @Before
    public void signIn() {
        server = Server.reset();
        MiLinkClient.init(null);
        // Login must succeed with the token the fake server issues, or every later pull fails;
        // asserting here makes a setup failure show at its cause.
        assertTrue(MiLinkClient.login(UID, server.accounts().signIn(UID)));
    }

    @After
    public void close() {
        MiLinkClient.close();
    }

    /**
     * Collects the content of each message the adapter holds, in adapter order, so order checks
     * can compare a list string such as [hello, world].
     */
    private static List<String> texts(RoomMessageLayout layout) {
        List<String> texts = new ArrayList<>();
        for (RoomMessage message : layout.adapter.messages) {
            texts.add(message.getMessage().content);
        }
        return texts;
    }

    /**
     * Polls up to 100 times at 20 ms, about 2 s in all, and idles the main looper each round so
     * posted results reach the adapter. On timeout it returns quietly and leaves the next
     * assertion to fail.
     */
    private static void waitFor(RoomMessageLayout layout, int count) throws InterruptedException {
        for (int i = 0; i < 100 && layout.adapter.getItemCount() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pulledMessagesAppearInOrderAndTheNextPullStartsAfterTheLast() throws Exception {
        Room.RoomInfo room = Room.RoomInfo.newBuilder().setRoomId(ROOM_ID)
                .setPushStrategy(Constant.RoomPushStrategy.RPS_PULL).build();
        server.rooms().putRoom(room);
        User.UserInfo guest = User.UserInfo.newBuilder().setUid(2002).setNickname("guest").build();
        server.rooms().addTextMessage(ROOM_ID, guest, "hello");
        server.rooms().addTextMessage(ROOM_ID, guest, "world");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "room").commitNow();
        RoomMessageLayout layout = new RoomMessageLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(layout,
                new FrameLayout.LayoutParams(1080, 1600));
        // Gives the layout the same RoomInfo that the fake server stores for ROOM_ID.
        layout.roomInfo = room;

        // Pulls from seq 0; the server holds two messages, so once both arrive getSeq is 2, the
        // seq of the last one.
        layout.pullRoomMessages(Constant.RoomPushStrategy.RPS_PULL, fragment, 0);
        waitFor(layout, 2);
        assertEquals("[hello, world]", texts(layout).toString());
        assertEquals(2, layout.getSeq());

        // A quiet room is asked again after 2 s, from the last seq on.
        server.rooms().addTextMessage(ROOM_ID, guest, "again");
        // Advancing the fake clock 2 s fires the re-pull; it starts after seq 2, so only "again"
        // comes back and seq becomes 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(layout, 3);
        assertEquals("[hello, world, again]", texts(layout).toString());
        assertEquals(3, layout.getSeq());

        // Each shows as a user chat row with its text.
        layout.messageList.measure(1080, 1600);
        // Measuring and laying out by hand makes the RecyclerView bind its rows, so a holder
        // exists for position 2.
        layout.messageList.layout(0, 0, 1080, 1600);
        RecyclerView.ViewHolder row = layout.messageList.findViewHolderForAdapterPosition(2);
        // View type 1 is the type the test expects for a user text row, whose text sits in
        // user_msg_tv.
        assertEquals(1, row.getItemViewType());
        assertEquals("again", ((TextView) row.itemView.findViewById(R.id.user_msg_tv)).getText().toString());
        // Releases the layout so the timed re-pull does not outlive the test.
        layout.release();
    }

    @Test
    public void aBusyRoomKeepsItsNewest200Messages() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RoomMessageLayout layout = new RoomMessageLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(layout,
                new FrameLayout.LayoutParams(1080, 1600));
        // 230 adds pass the cap by 30, so #1 to #30 must go and #31 becomes the head.
        for (int i = 1; i <= 230; i++) {
            layout.addTextMessage("#" + i);
        }
        // Each message past 200 queues a trim; together they leave the newest 200.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        List<RoomMessage> messages = layout.adapter.messages;
        assertEquals(200, messages.size());
        assertEquals("#31", messages.get(0).getContent());
        assertEquals("#230", messages.get(199).getContent());
        layout.release();
    }
}
