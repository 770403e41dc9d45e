package com.valletro.aphrodite.room.signal;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.aphrodite.model.pb.Constant;
import com.valletro.aphrodite.room.signal.agora.RtcSdkManager;

/**
 * The signed-in user's state in the room they are in: their role (a Constant.RoomUserRole
 * number), whether they are forbidden to speak, the seat they hold (-1 for none, 0 is the host's
 * seat), their place in a seat apply queue, and whether their microphone is open. The room's
 * seat signals and pushes keep it current; the seat layouts and buttons read it.
 */
public final class RoomUserStatus {
    /**
     * One state for the whole process; each field changes only through its update method, and
     * nothing here resets it for a new room.
     */
    public static final RoomUserStatus INSTANCE = new RoomUserStatus();

    /** The microphone state the user chose, or the one the room owner set for them. */
    public enum MuteStatus {
        SPEAK,
        MUTE
    }

    private static final long NO_SEAT = -1L;

    private final MutableLiveData<Integer> roleTypeLiveData = new MutableLiveData<>();
    private final MutableLiveData<Long> requestApplyIndex = new MutableLiveData<>();
    /**
     * Fields are volatile and LiveData writes go through setValue, since updates may come off the
     * main thread; there is no lock across several fields.
     */
    private volatile int roleType = Constant.RoomUserRole.ROOM_USER_NORMAL.getNumber();
    private volatile boolean forbidden;
    private volatile long seatPosition = NO_SEAT;
    private volatile Long applyIndex;
    private volatile MuteStatus muteStatus = MuteStatus.SPEAK;
    private volatile MuteStatus remoteMuteStatus = MuteStatus.SPEAK;

    private RoomUserStatus() {
    }

    /**
     * LiveData's setValue works only on the main thread; postValue queues the value, and quick
     * successive posts may deliver only the last.
     */
    private static <T> void setValue(MutableLiveData<T> liveData, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(value);
        } else {
            liveData.postValue(value);
        }
    }

    /** Sets the user's role in the room from its Constant.RoomUserRole number. */
    public void updateRoleType(int role) {
        roleType = role;
        setValue(roleTypeLiveData, role);
    }

    /** The role number, each time it is set. */
    public MutableLiveData<Integer> getRoleTypeLiveData() {
        return roleTypeLiveData;
    }

    /** The role, or null for a number this version does not know. */
    public Constant.RoomUserRole getRole() {
        return Constant.RoomUserRole.forNumber(roleType);
    }

    public boolean isHomeOwner() {
        return roleType == Constant.RoomUserRole.ROOM_USER_OWNER.getNumber();
    }

    public boolean isHost() {
        return roleType == Constant.RoomUserRole.ROOM_USER_HOST.getNumber();
    }

    /** The owner and the hosts manage the room: its seats, notice and users. */
    public boolean isManager() {
        return isHomeOwner() || isHost();
    }

    public boolean isForbidden() {
        return forbidden;
    }

    public void updateForbidden(boolean forbidden) {
        this.forbidden = forbidden;
    }

    /** Sets the seat the user holds, or a negative position when they hold none. */
    public void updateSeatPosition(long position) {
        // Any negative position is stored as -1, so there is one "no seat" value; for example, -5
        // becomes -1.
        seatPosition = position < 0 ? NO_SEAT : position;
        if (seatPosition != NO_SEAT) {
            // A user who sits down has left the apply queue.
            updateRequestApplyIndex(null);
        }
        // The voice role follows the seat: seated users broadcast and the rest listen, and the
        // combined mute is applied again on every seat change.
        RtcSdkManager.INSTANCE.setBroadcaster(seatPosition != NO_SEAT);
        RtcSdkManager.INSTANCE.muteLocalAudio(!isSpeak());
    }

    public boolean isOnSeat() {
        return seatPosition != NO_SEAT;
    }

    public boolean isOnHostSeat() {
        // Position 0 is the host's seat.
        return seatPosition == 0L;
    }

    /** The position of the user's seat, -1 when they hold none. */
    public long getSeatPosition() {
        return seatPosition;
    }

    /** The user's place in a seat apply queue (1 is next); null or 0 when they are in none. */
    public MutableLiveData<Long> getRequestApplyIndex() {
        return requestApplyIndex;
    }

    public void updateRequestApplyIndex(Long index) {
        applyIndex = index;
        setValue(requestApplyIndex, index);
    }

    /** True while the user waits in a seat apply queue. */
    public boolean isInRequestApply() {
        // Read once, so a concurrent update cannot null it between the check and the unboxing.
        Long index = applyIndex;
        return index != null && index > 0;
    }

    /** The same as isInRequestApply, as the bottom buttons ask it. */
    public boolean getApplyQueue() {
        return isInRequestApply();
    }

    /** The user opens or closes their own microphone. */
    public void updateMuteStatus(MuteStatus status) {
        muteStatus = status;
        // Either microphone change applies the combined state again, so a user who opens their own
        // microphone stays muted while the owner keeps it closed.
        RtcSdkManager.INSTANCE.muteLocalAudio(!isSpeak());
    }

    /** The room owner opens or closes the user's microphone. */
    public void updateRemoteMuteStatus(MuteStatus status) {
        remoteMuteStatus = status;
        RtcSdkManager.INSTANCE.muteLocalAudio(!isSpeak());
    }

    /** The user is heard only while both they and the owner leave the microphone open. */
    public boolean isSpeak() {
        return muteStatus == MuteStatus.SPEAK && remoteMuteStatus == MuteStatus.SPEAK;
    }
}
