/*
 * Checks OrderRoomModel's seat application against the test Server: user 1001 signs in and room
 * 77, owned by uid 9, is seeded, so the user does not manage the room. Applying for a seat is
 * expected to queue the user rather than seat them, and the queue position is then recorded in
 * RoomUserStatus and read back through getApplyList. await keeps a LiveData observed and polls it
 * until it holds a value.
 */
package com.valletro.aphrodite.chat.room.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.Room;
import com.aphrodite.model.pb.Seat;
import com.aphrodite.model.pb.User;
import com.mi.milink.sdk.client.MiLinkClient;
import com.valletro.aphrodite.common.base.viewmodel.DataResult;
import com.valletro.aphrodite.room.signal.RoomUserStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class OrderRoomModelTest {
    private static final long UID = 1001;
    private static final long ROOM = 77;
    private Server server;

    @Before
    public void signIn() {
        server = Server.reset();
        MiLinkClient.init(null);
        assertTrue(MiLinkClient.login(UID, server.accounts().signIn(UID)));
        // The owner is uid 9, not UID, so the applicant has no room rights.
        server.rooms().putRoom(Room.RoomInfo.newBuilder().setRoomId(ROOM)
                .setOwner(User.UserInfo.newBuilder().setUid(9)).build());
    }

    @After
    public void close() {
        MiLinkClient.close();
    }

    /**
     * The empty observer keeps the LiveData active, which work started on activation needs; it
     * polls up to 100 rounds of 20 ms, idling the main looper, and returns null on timeout.
     */
    private static <T> T await(LiveData<T> liveData) throws InterruptedException {
        liveData.observeForever(v -> { });
        for (int i = 0; i < 100 && liveData.getValue() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return liveData.getValue();
    }

    @Test
    public void applyingForTheHostSeatWithoutManagingTheRoomQueuesTheUser() throws Exception {
        OrderRoomModel model = new OrderRoomModel();
        // A normal-queue application with a null fourth argument and 0L as the last.
        DataResult<Seat.ApplyRsp> result = await(model.operateSeat(UID, ROOM, Constant.SeatAction.SA_APPLY,
                Constant.SeatApplyQueueType.SAQT_NORMAL, null, 0L));

        // Queued (1006) counts as success and carries the place in the queue.
        assertTrue(result.success);
        assertEquals(1006, result.data.getRetCode());
        assertEquals(1, result.data.getQueueIndex());
        // Seat 0 stays idle and the normal queue holds only UID.
        assertEquals(Constant.SeatState.IDLE, server.seats().seat(ROOM, 0).getSeatState());
        assertEquals(Collections.singletonList(UID), server.seats().queue(ROOM, Constant.SeatApplyQueueType.SAQT_NORMAL));

        // RoomUserStatus.INSTANCE is a shared singleton, so it is set here and reset to null at
        // the end so later tests don't see the user as queued.
        RoomUserStatus.INSTANCE.updateRequestApplyIndex(result.data.getQueueIndex());
        assertTrue(RoomUserStatus.INSTANCE.isInRequestApply());
        assertFalse(RoomUserStatus.INSTANCE.isOnSeat());
        // The apply list for the same queue reports the same position, 1.
        assertEquals(1, await(model.getApplyList(UID, ROOM, Constant.SeatApplyQueueType.SAQT_NORMAL)).getQueueIndex());
        RoomUserStatus.INSTANCE.updateRequestApplyIndex(null);
    }
}
