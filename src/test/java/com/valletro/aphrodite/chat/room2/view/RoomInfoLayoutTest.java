/*
 * Checks that RoomInfoLayout's hot value follows the room's hot point fetched from the in-process
 * Server and keeps its last value when a refresh fails. A subclass of RoomModel records every
 * LiveData its getRoom returns, so awaitAnswer can wait for the nth answer in order. The test sets
 * the value directly, starts pulling to get 12,345 from the server, then stops, resets the server
 * so the room is gone and pulls again.
 */
package com.valletro.aphrodite.chat.room2.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.activity.ComponentActivity;




import androidx.lifecycle.LiveData;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.Room;
import com.mi.milink.sdk.client.MiLinkClient;
import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.chat.room.presenter.RoomModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import java.util.ArrayList;
import java.util.List;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class RoomInfoLayoutTest {
    private static final long ME = 1001L;
    private static final long ROOM = 7L;

    private RoomInfoLayout layout;

    /** Counts the model's room requests so the test can wait for each answer. */
    private static final class CountingRoomModel extends RoomModel {
        /**
         * One LiveData per call, in call order; awaitAnswer reads answer n at index n - 1.
         */
        final List<LiveData<Room.GetRoomRsp>> requests = new ArrayList<>();

        @Override
        public LiveData<Room.GetRoomRsp> getRoom(long roomId) {
            // The request itself is left to RoomModel; the override only records what it returned.
            LiveData<Room.GetRoomRsp> answer = super.getRoom(roomId);
            requests.add(answer);
            return answer;
        }
    }

    @Before
    public void setUp() throws Exception {
        Server.reset();
        MiLinkClient.init(null);
        MiLinkClient.login(ME, Server.get().accounts().signIn(ME));
    }

    @After
    public void tearDown() {
        // Stopping the timer keeps the layout's pulling from outliving the test; layout is null if
        // the test failed before creating it.
        if (layout != null) {
            layout.stopTimer();
        }
    }

    private static Room.RoomInfo room(long hotPoint) {
        return Room.RoomInfo.newBuilder().setRoomId(ROOM).setName("Room").setTagTypeName("Chat")
                .setHotPoint(hotPoint).setPushStrategy(Constant.RoomPushStrategy.RPS_PULL).build();
    }

    /**
     * Idles the main looper and sleeps 10 ms per round, up to 500 rounds, until the nth request
     * exists and has a value; unlike the other waits it throws when time runs out.
     */
    private static Room.GetRoomRsp awaitAnswer(CountingRoomModel model, int n) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (model.requests.size() >= n && model.requests.get(n - 1).getValue() != null) {
                return model.requests.get(n - 1).getValue();
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer to room request " + n);
    }

    @Test
    public void hotValueFollowsTheServerAndAFailedRefreshKeepsTheLastOne() throws Exception {
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        layout = new RoomInfoLayout(activity);
        TextView hot = layout.findViewById(R.id.online_number_tv);
        // Setting a room with hot point 500 shows "500" at once, with no server request.
        layout.setRoomInfo(room(500), null);
        assertEquals("500", hot.getText().toString());

        Server.get().rooms().putRoom(room(12_345));
        CountingRoomModel model = new CountingRoomModel();
        // The pull asks the model for room 7, whose hot point is now 12,345 on the server.
        layout.startPulling(Constant.RoomPushStrategy.RPS_PULL, ROOM, model, activity);
        assertEquals(0, awaitAnswer(model, 1).getRetCode());
        // 12,345 is shown as "1.2万", one decimal in units of ten thousand.
        assertEquals("1.2万", hot.getText().toString());

        // The server no longer knows the room: the refresh fails and the last value stays.
        layout.stopTimer();
        // After the reset the server holds no room 7, so the next request answers ROOM_NOT_FOUND.
        Server.reset();
        layout.startPulling(Constant.RoomPushStrategy.RPS_PULL, ROOM, model, activity);
        assertEquals(Constant.RetCode.ROOM_NOT_FOUND.getNumber(), awaitAnswer(model, 2).getRetCode());
        // The failed refresh leaves the text at "1.2万" instead of clearing or zeroing it.
        assertEquals("1.2万", hot.getText().toString());
    }
}
