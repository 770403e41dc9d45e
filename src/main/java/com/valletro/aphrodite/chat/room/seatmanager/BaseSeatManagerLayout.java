package com.valletro.aphrodite.chat.room.seatmanager;

import android.content.Context;
import android.graphics.Rect;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.PushMsg;
import com.aphrodite.model.pb.Room;
import com.aphrodite.model.pb.Seat;
import com.valletro.aphrodite.chat.room.presenter.RoomModel;
import com.valletro.aphrodite.room.signal.RoomUserStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * A room's seat layout: inflates the room's seat binding into itself, keeps its seat items (T),
 * fetches the room's seats and hands each to its item, and keeps the signed-in user's seat in
 * RoomUserStatus. What the room type does with a tap, a seat switch or a seat change is left to
 * the subclass.
 */
public abstract class BaseSeatManagerLayout<T extends View & BaseSeatManagerLayout.SeatItem> extends LinearLayout
        implements com.xiaomi.gamecenter.sdk.SeatInfoProvider {

    /** One seat of the layout, shown from the seat's status. */
    public interface SeatItem {
        void setSeat(Seat.SeatStatus seat, long ownUserId);

        /** Shows whether the seat's microphone is open. */
        void refreshMuteState();
    }

    protected long roomId;
    protected long userId;
    /** The user's Constant.RoomUserRole number. */
    protected int role;
    protected LifecycleOwner lifecycleOwner;
    protected RoomModel model;
    /** Seat position to the uid seated there. */
    protected final ArrayMap<Long, Long> seatMap = new ArrayMap<>();

    /**
     * Filled only by addItem. getItems hands out this same list, not a copy.
     */
    private final List<T> items = new ArrayList<>();
    private ViewDataBinding dataBind;
    private Room.RoomInfo roomInfo;

    public BaseSeatManagerLayout(Context context) {
        super(context);
        // init runs before the subclass's field initializers. getLayoutId must not depend on
        // subclass fields, which are still unset here.
        init(null);
    }

    public BaseSeatManagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public BaseSeatManagerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public BaseSeatManagerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    /** The seat layout of the room type, a data-binding layout. */
    public abstract int getLayoutId();

    /** Inflates the seat layout into this view and keeps its binding. */
    public void init(AttributeSet attrs) {
        // Attaching to this view makes the inflated root a child of the layout.
        dataBind = DataBindingUtil.inflate(LayoutInflater.from(getContext()), getLayoutId(), this, true);
    }

    public ViewDataBinding getDataBind() {
        return dataBind;
    }

    /** The item showing the seat at position. */
    public abstract T getSeatItem(long position);

    public void addItem(T item) {
        items.add(item);
    }

    public List<T> getItems() {
        return items;
    }

    /** Ties the layout to the room, the signed-in user and their role, and the screen's model. */
    public void bind(long roomId, long userId, int role, LifecycleOwner owner, RoomModel model) {
        this.roomId = roomId;
        this.userId = userId;
        this.role = role;
        this.lifecycleOwner = owner;
        this.model = model;
    }

    public void updateRole(int role) {
        // Only stores the role; nothing is redrawn until the subclass acts on it.
        this.role = role;
    }

    public Room.RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(Room.RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        // Also replaces roomId, so later seat requests go to this room. roomInfo must not be null.
        this.roomId = roomInfo.getRoomId();
    }

    /** Fetches the room's seats and shows each on its item. */
    public void refreshSeats() {
        // bind must come first: model and lifecycleOwner are null before it. Each call observes a
        // new LiveData.
        model.getSeatList(userId, roomId).observe(lifecycleOwner, rsp -> {
            if (rsp == null) {
                // A failed request leaves the items, seatMap and seat position as they were.
                return;
            }
            // Cleared on every answer, so a user who has left a seat drops out of the map.
            seatMap.clear();
            // -1 stays when the user is on no seat.
            long myPosition = -1L;
            boolean hostBusy = false;
            for (Seat.SeatStatus seat : rsp.getSeatsList()) {
                // Every seat is handed to its item, taken or not. getSeatItem must return an item
                // for each positionId the server sends.
                getSeatItem(seat.getPositionId()).setSeat(seat, userId);
                if (seat.getSeatState() == Constant.SeatState.BUSY && seat.hasUserinfo()) {
                    long uid = seat.getUserinfo().getUid();
                    seatMap.put(seat.getPositionId(), uid);
                    if (uid == userId) {
                        myPosition = seat.getPositionId();
                    }
                    // Position 0 is the host's seat; the ring rotates only while someone sits
                    // there.
                    if (seat.getPositionId() == 0L) {
                        hostBusy = true;
                    }
                }
            }
            // Stored before the subclass callbacks run, so they see the new seat position.
            RoomUserStatus.INSTANCE.updateSeatPosition(myPosition);
            setRotate(hostBusy);
            // For example, seated at position 0 gives (true, true), at position 3 gives (true,
            // false), and no seat gives (false, false).
            onSeatStateChanged(myPosition >= 0, myPosition == 0L);
        });
    }

    /** Shows the room's state that every seat carries: whether its microphone is open. */
    protected void refreshRoomState() {
        for (T item : items) {
            item.refreshMuteState();
        }
    }

    /**
     * The host's menu on a seat: invite to it and close it, or open it when locked; apply offers
     * taking the seat too.
     */
    protected void showSeatPopup(View anchor, long position, boolean locked, boolean apply) {
        PopupMenu popup = new PopupMenu(getContext(), anchor);
        // Item ids are local to this menu and only need to differ from one another; the switch
        // below matches on them.
        final int invite = 1;
        final int lock = 2;
        final int unlock = 3;
        final int take = 4;
        if (locked) {
            // A locked seat offers only unlocking: no invite and no take.
            popup.getMenu().add(0, unlock, 0, "解锁麦位");
        } else {
            popup.getMenu().add(0, invite, 0, "邀请上麦");
            popup.getMenu().add(0, lock, 0, "锁定麦位");
            if (apply) {
                popup.getMenu().add(0, take, 0, "上麦");
            }
        }
        popup.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case invite:
                    // The long position is narrowed to int for the subclass calls.
                    showInviteList((int) position);
                    return true;
                case lock:
                    // Locking passes openFlag false and unlocking passes true.
                    onSeatSwitch((int) position, false);
                    return true;
                case unlock:
                    onSeatSwitch((int) position, true);
                    return true;
                case take:
                    applySeat((int) position);
                    return true;
                default:
                    return false;
            }
        });
        popup.show();
    }

    /** Lets the host pick a user to invite to the seat at position. */
    protected abstract void showInviteList(int position);

    /** Opens (openFlag) or closes the seat at position. */
    protected abstract void onSeatSwitch(int position, boolean openFlag);

    /** Applies for the seat at position. */
    protected abstract void applySeat(int position);

    /** Starts or stops the host seat's rotating ring. */
    protected abstract void setRotate(boolean needRotate);

    /** The seats were shown: whether the user is seated, and on the host's seat. */
    protected abstract void onSeatStateChanged(boolean seated, boolean hostSeat);

    /** The user opens (true) or closes their microphone. */
    public abstract void updateSpeak(boolean mute);

    /** The owner opens (true) or closes the user's microphone. */
    public abstract void updateRemoteSpeak(boolean mute);

    public abstract void refresh();

    public abstract void stopAnimations();

    public abstract void onAttractionMessage(PushMsg.AttractionMessage attractionMessage);

    /** Seat position to the uid seated there. */
    public abstract ArrayMap<Long, Long> getSeat();

    /** The centres of the seats, where gift animations fly to. */
    public abstract Rect[] getRects();

    /** Forgets the seats when the room closes. */
    public void release() {
        // Clears only seatMap. The items, roomInfo and binding are kept.
        seatMap.clear();
    }
}
