/*
 * Lays out a host seat at position 0 and eight numbered seats, attaches one click handler to each
 * seat, and turns clicks and button presses into seat requests through roomModel.operateSeat.
 * Successful requests write normalQueue and the shared RoomUserStatus request index. An observer
 * registered in bindRoom then calls refreshApplyState, which decides whether wheatBtn or queueText
 * is visible and what it shows. init must run before bindRoom, because bindRoom uses the
 * dialogManager that init creates. bindRoom must run before any refresh, because refreshApplyState
 * and setCount use the views that bindRoom stores. release removes the observers that bindRoom
 * registered.
 */
package com.valletro.aphrodite.chat.room.seatmanager;

import android.content.Context;
import android.graphics.Rect;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.PushMsg;
import com.aphrodite.model.pb.Room;
import com.aphrodite.model.pb.User;
import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.chat.room.presenter.OrderRoomModel;
import com.valletro.aphrodite.chat.room.presenter.RoomModel;
import com.valletro.aphrodite.chat.room.utils.ButtonUtils;
import com.valletro.aphrodite.chat.room.view.OrderWheatBtn;
import com.valletro.aphrodite.chat.room.view.RoomBottomBtns;
import com.valletro.aphrodite.chat.room.view.orderroom.OrderDialogManager;
import com.valletro.aphrodite.chat.room.view.orderroom.OrderRequestListDialog;
import com.valletro.aphrodite.common.base.ToastUtils;
import com.valletro.aphrodite.room.signal.RoomUserStatus;
import com.valletro.aphrodite.room.signal.room.BaseRoom;
import com.xiaomi.gamecenter.sdk.LayoutOrderSeatlayoutBinding;
import com.xiaomi.gamecenter.sdk.MicRoomManager;
import com.xiaomi.gamecenter.sdk.OrderSeatListener;
import com.xiaomi.gamecenter.sdk.SeatAvatarBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 点单房麦位布局
 */
public class OrderSeatManagerLayout extends BaseSeatManagerLayout<OrderSeatItemLayout> {
    /**
     * 麦位的房间model
     */
    private OrderRoomModel roomModel = new OrderRoomModel();
    /**
     * 弹窗管理
     */
    private OrderDialogManager dialogManager;
    /**
     * 房间上下麦等相关操作
     */
    private OrderSeatListener roomListener;
    /**
     * 麦位开关操作
     */
    private BaseRoom baseRoom;
    /**
     * 邀请弹窗的锚点
     */
    private View anchorView;
    /**
     * 上麦按钮
     */
    private OrderWheatBtn wheatBtn;
    /**
     * 试音
     */
    private TextView queueText;
    /**
     * 底部按钮
     */
    private RoomBottomBtns bottomBtns;
    /**
     * 缓存的上麦状态
     */
    private Boolean lastSeated;
    /**
     * 缓存的主持麦状态
     */
    private Boolean lastHostSeat;

    /**
     * 每个按钮都有2个模式
     * 普通队列和大神技能队列
     * true--普通队列
     */
    public boolean normalQueue = true;

    public OrderSeatManagerLayout(Context context) {
        super(context);
    }

    public OrderSeatManagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderSeatManagerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OrderSeatManagerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutId() {
        // The inflated layout supplies the hostSeat and seat1 to seat8 bindings that seatItemAt
        // and init read.
        return R.layout.layout_order_seatlayout;
    }

    @Override
    public final OrderSeatItemLayout getSeatItem(long position) {
        // Positions outside 0 to 8 do not fail here; seatItemAt falls back to the host seat for
        // them.
        return seatItemAt(position);
    }

    @Override
    public final void addItem(OrderSeatItemLayout orderSeatItemLayout) {
        // Goes through setupSeatItem rather than the base method directly, so items added later
        // get the same click handler as the seats registered in init.
        setupSeatItem(orderSeatItemLayout);
    }

    @Override
    public final void init(AttributeSet attrs) {
        super.init(attrs);
        setOrientation(LinearLayout.VERTICAL);
        // The dialog manager exists from here on; bindRoom later only fills in its lifecycleOwner.
        dialogManager = new OrderDialogManager(getContext());
        //点击头像
        setupSeatItem(((LayoutOrderSeatlayoutBinding) getDataBind()).hostSeat);
        setupSeatItem(((LayoutOrderSeatlayoutBinding) getDataBind()).seat1);
        setupSeatItem(((LayoutOrderSeatlayoutBinding) getDataBind()).seat2);
        setupSeatItem(((LayoutOrderSeatlayoutBinding) getDataBind()).seat3);
        setupSeatItem(((LayoutOrderSeatlayoutBinding) getDataBind()).seat4);
        setupSeatItem(((LayoutOrderSeatlayoutBinding) getDataBind()).seat5);
        setupSeatItem(((LayoutOrderSeatlayoutBinding) getDataBind()).seat6);
        setupSeatItem(((LayoutOrderSeatlayoutBinding) getDataBind()).seat7);
        setupSeatItem(((LayoutOrderSeatlayoutBinding) getDataBind()).seat8);
    }


    private void setupSeatItem(OrderSeatItemLayout item) {
        super.addItem(item);
        item.setOnClickListener(v -> {
            // Clicks are ignored until both the room info and this seat's state are known.
            if (getRoomInfo() == null || item.getSeatState() == null) {
                return;
            }
            // Clicks on the same view id within 500 ms are dropped, which keeps one tap from
            // sending duplicate requests.
            if (ButtonUtils.isFastDoubleClick(item.getId(), 500L)) return;
            switch (item.getSeatState()) {
                case BUSY:
                    // An occupied seat only opens the occupant's profile, and only when the seat
                    // carries user info.
                    if (item.getSeat() != null && item.getSeat().hasUserinfo()) {
                        showUserInfo(item.getSeat().getUserinfo());
                    }
                    break;
                //空麦位
                case IDLE:
                    if (item.getSeat() == null) {
                        break;
                    }
                    long position = item.getSeat().getPositionId();
                    // Position 0 is the host seat, which goes through applyIdleSeat; only managers
                    // get past that method's role check.
                    if (position == 0L) {
                        applyIdleSeat(Constant.SeatState.IDLE, null);
                        return;
                    }
                    // The user on the host seat gets a management popup anchored on the avatar,
                    // with the locked flag false. Anyone else applies for the seat through
                    // applyForSeat.
                    if (RoomUserStatus.INSTANCE.isOnHostSeat()) {
                        showSeatPopup(((SeatAvatarBinding) item.getDataBind()).avatarView, position, false, false);
                    } else {
                        applyForSeat(position);
                    }
                    break;

                //锁定麦
                case LOCKED:
                    //我在主持人的麦位上
                    if (RoomUserStatus.INSTANCE.isOnHostSeat()) {
                        // For a locked seat only the host-seat user gets a popup, now with the
                        // locked flag true; other users' clicks do nothing.
                        if (item.getSeat() == null) {
                            break;
                        }
                        position = item.getSeat().getPositionId();
                        showSeatPopup(((SeatAvatarBinding) item.getDataBind()).avatarView, position, true, false);
                    }
                    break;
            }
        });
    }

    /**
     * 绑定房间用户信息
     * fragment viewmodel room观察的相关
     */
    public final void bindRoom(OrderSeatListener roomListener,
                               LifecycleOwner owner,
                               RoomModel model,
                               BaseRoom baseRoom,
                               View anchorView,
                               OrderWheatBtn wheatBtn,
                               TextView queueText,
                               RoomBottomBtns bottomBtns,
                               long roomId, long userId, int role) {
        // The base bind receives the ids, role, owner and model; the roomId, userId, role,
        // lifecycleOwner and model that this class reads later are the ones passed here.
        super.bind(roomId, userId, role, owner, model);
        dialogManager.lifecycleOwner = owner;
        this.roomListener = roomListener;
        this.baseRoom = baseRoom;
        this.anchorView = anchorView;
        this.wheatBtn = wheatBtn;
        this.queueText = queueText;
        this.bottomBtns = bottomBtns;

        RoomUserStatus.INSTANCE.getRoleTypeLiveData().observe(owner, userRole -> {
            if (userRole == null) {
                return;
            }
            // Work happens only when the role really changes: the stored role is updated first,
            // then the buttons are refreshed for the new role.
            if (this.role != userRole) {
                updateRole(userRole);
                refreshApplyState();
            }
        });
        // The index is cleared before the observer is attached, so the first refresh shows no
        // queue position until a request or apply-list reply sets a new one.
        RoomUserStatus.INSTANCE.updateRequestApplyIndex(null);
        RoomUserStatus.INSTANCE.getRequestApplyIndex().observe(owner, v -> refreshApplyState());

        // queueText always targets the provider queue (normal is false), with show true, so a user
        // who is not queued and not seated applies directly.
        queueText.setOnClickListener(v -> applyQueue(false, true));

        // There are three cases. The host-seat user opens the request list, another seated user
        // leaves their current seat, and an unseated user applies to the normal queue or sees its
        // list.
        wheatBtn.setOnClickListener(v -> {
            if (RoomUserStatus.INSTANCE.isOnSeat()) {
                if (RoomUserStatus.INSTANCE.isOnHostSeat()) {
                    dialogManager.showRequestListWorkDialog(userId, roomId,
                            user -> showUserInfo(user));
                } else {
                    //下麦
                    MicRoomManager.getInstance().leaveSeat(userId, roomId, RoomUserStatus.INSTANCE.getSeatPosition());
                }
            } else {
                applyQueue(true, true);
            }
        });

        bottomBtns.getSpeakBtn().setOnClickListener(v -> {
            // Passes the opposite of the current speak flag, so each press flips the state.
            // updateSpeak then records that value and redraws the icon.
            updateSpeak(!RoomUserStatus.INSTANCE.isSpeak());
        });
    }


    @Override
    public void setRoomInfo(Room.RoomInfo roomInfo) {
        // The base stores the room info first; every refresh below reads that state.
        super.setRoomInfo(roomInfo);
        refreshSeats();
        refreshRoomState();
        //请求申请麦列表
        requestApplyLists();
        refreshApplyState();
        updateSpeakIcon();
    }

    /**
     * 获取dataBind 的麦克位置
     */
    private OrderSeatItemLayout seatItemAt(long position) {
        // Positions 0 to 8 map one to one onto the host seat and seat1 to seat8.
        if (position == 0) {
            return ((LayoutOrderSeatlayoutBinding) getDataBind()).hostSeat;
        } else if (position == 1) {
            return ((LayoutOrderSeatlayoutBinding) getDataBind()).seat1;
        } else if (position == 2) {
            return ((LayoutOrderSeatlayoutBinding) getDataBind()).seat2;
        } else if (position == 3) {
            return ((LayoutOrderSeatlayoutBinding) getDataBind()).seat3;
        } else if (position == 4) {
            return ((LayoutOrderSeatlayoutBinding) getDataBind()).seat4;
        } else if (position == 5) {
            return ((LayoutOrderSeatlayoutBinding) getDataBind()).seat5;
        } else if (position == 6) {
            return ((LayoutOrderSeatlayoutBinding) getDataBind()).seat6;
        } else if (position == 7) {
            return ((LayoutOrderSeatlayoutBinding) getDataBind()).seat7;
        } else if (position == 8) {
            return ((LayoutOrderSeatlayoutBinding) getDataBind()).seat8;
        }
        // Any other position, negative or above 8, resolves to the host seat. An attraction item
        // with an unknown position id therefore lands on the host seat.
        return ((LayoutOrderSeatlayoutBinding) getDataBind()).hostSeat;
    }

    /**
     * 展示邀请列表
     *
     * @param position 麦位位置
     */
    @Override
    protected final void showInviteList(int position) {
        // A user picked in the invite list opens that user's profile; closing the list without a
        // pick passes null, which is ignored.
        dialogManager.showInviteOrderList(roomId, userId, anchorView, user -> {
            if (user != null) {
                showUserInfo(user);
            }
        }, position);
    }

    /**
     * 主持人开关麦位
     */
    @Override
    protected final void onSeatSwitch(int position, boolean openFlag) {
        // Only the user on the host seat may open or close a seat; baseRoom is the one stored by
        // bindRoom.
        if (RoomUserStatus.INSTANCE.isOnHostSeat()) {
            baseRoom.switchSeat(roomId, userId, position, openFlag, true);
        }
    }

    /**
     * 申请指定麦位
     */
    @Override
    protected final void applySeat(int position) {
        // Muted users get a toast and no request is sent.
        if (RoomUserStatus.INSTANCE.isForbidden()) {
            ToastUtils.showToast(R.string.forbidden);
            return;
        }
        // Position 8 uses the normal queue and every other position uses the provider queue, for
        // example 3 gives SAQT_PROVIDER.
        Constant.SeatApplyQueueType type = Constant.SeatApplyQueueType.SAQT_NORMAL;
        if (!(position == 8)) {
            type = Constant.SeatApplyQueueType.SAQT_PROVIDER;
        }
        roomModel.operateSeat(userId, roomId, Constant.SeatAction.SA_APPLY, type,
                null, Long.valueOf(position)).observe(lifecycleOwner, result -> {
            // The queue type in the server's reply decides normalQueue. Publishing the index fires
            // the observer from bindRoom, which redraws the buttons.
            if (result.success && result.data != null) {
                normalQueue = result.data.getQueueType() == Constant.SeatApplyQueueType.SAQT_NORMAL;
                RoomUserStatus.INSTANCE.updateRequestApplyIndex(result.data.getQueueIndex());
            }
        });
    }


    /**
     * 申请弹框
     * 申请队列
     */
    private void applyQueue(boolean normal, boolean show) {
        //未申请麦位 点击了申请按钮
        if (!RoomUserStatus.INSTANCE.isInRequestApply()
                && !RoomUserStatus.INSTANCE.isOnSeat() && show) {
            // A direct request is sent only when the user is neither queued nor seated and show is
            // true. Every other case opens the request list dialog instead. applyForSeat always
            // passes false, so applyForSeat(8) becomes applyQueue(true, false) and opens the
            // normal-queue list.
            if (RoomUserStatus.INSTANCE.isForbidden()) {
                ToastUtils.showToast("禁言中...");
                return;
            }
            Constant.SeatApplyQueueType type = Constant.SeatApplyQueueType.SAQT_NORMAL;
            if (!normal) {
                type = Constant.SeatApplyQueueType.SAQT_PROVIDER;
            }
            roomModel.operateSeat(userId, roomId, Constant.SeatAction.SA_APPLY, type,
                    null, null).observe(lifecycleOwner, (result) -> {
                if (result.success) {
                    // Here normalQueue follows the queue that was asked for, not a queue type read
                    // from the reply.
                    normalQueue = normal;
                    RoomUserStatus.INSTANCE.updateRequestApplyIndex(result.data.getQueueIndex());
                } else {
                    // A failed request shows the server's message as a toast.
                    ToastUtils.showToast(result.message);
                }
            });
            return;
        }
        // Both onApply and onRefresh record which queue the dialog was opened for, so a later
        // refreshApplyState picks the matching button.
        dialogManager.showRequestListDialog(userId, roomId, normal, new OrderRequestListDialog.OnRequestListener() {
            @Override
            public void onApply(long uid) {
                normalQueue = normal;
            }

            @Override
            public void onUserClick(User.UserInfo user) {
                showUserInfo(user);
            }

            @Override
            public void onRefresh() {
                normalQueue = normal;
            }
        });
    }

    @Override
    protected final void setRotate(boolean needRotate) {
        // roomListener is null until bindRoom, so rotation requests before then are dropped.
        if (roomListener != null) {
            roomListener.onRotate(needRotate);
        }
    }

    @Override
    protected final void onSeatStateChanged(boolean seated, boolean hostSeat) {
        // Nulls mark "never reported", so the first call always goes through; after that only a
        // real change does. For example, (true, false) twice runs once, then (true, true) runs
        // again and requests the apply lists.
        if (lastSeated == null || lastHostSeat == null || lastSeated != seated || lastHostSeat != hostSeat) {
            lastSeated = seated;
            lastHostSeat = hostSeat;

            refreshApplyState();
            if (bottomBtns != null) {
                bottomBtns.setSeatState(hostSeat, seated);
            }
            if (roomListener != null) {
                roomListener.onSeatStateChanged(seated, hostSeat);
            }

            // The host-seat user needs the pending applicant count on wheatBtn, so the lists are
            // fetched when that state is entered.
            if (seated && hostSeat) {
                requestApplyLists();
            }
        }
    }


    private static void setVisibilityIfChanged(View view, int visibility) {
        // Skips setVisibility when the value is unchanged.
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }


    /**
     * 刷新申请麦序状态
     */
    private void refreshApplyState() {
        // A seated user always sees wheatBtn in seated mode; the host flag picks the host variant,
        // whose click opens the request list.
        if (RoomUserStatus.INSTANCE.isOnSeat()) {
            setVisibilityIfChanged(wheatBtn, View.VISIBLE);
            setVisibilityIfChanged(queueText, View.INVISIBLE);
            wheatBtn.setMode(true, RoomUserStatus.INSTANCE.isOnHostSeat());
        } else {
            wheatBtn.setMode(false, false);
            if (RoomUserStatus.INSTANCE.isInRequestApply()) {
                // While queued, only one control stays visible: queueText for the provider queue,
                // wheatBtn for the normal queue.
                if (!normalQueue) {
                    //隐藏掉一个
                    setVisibilityIfChanged(queueText, View.VISIBLE);
                    setVisibilityIfChanged(wheatBtn, View.INVISIBLE);
                } else {
                    setVisibilityIfChanged(queueText, View.INVISIBLE);
                    setVisibilityIfChanged(wheatBtn, View.VISIBLE);
                }
            } else {
                // A user who is not queued and not seated sees queueText only as a manager or
                // provider, the same roles applyForSeat accepts for seats other than 8.
                if (RoomUserStatus.INSTANCE.isManager()
                        || RoomUserStatus.INSTANCE.getRole() == Constant.RoomUserRole.ROOM_USER_PROVIDER) {
                    setVisibilityIfChanged(queueText, View.VISIBLE);
                } else {
                    setVisibilityIfChanged(queueText, View.INVISIBLE);
                }
                setVisibilityIfChanged(wheatBtn, View.VISIBLE);
            }
        }
        // Only an index above 0 counts as a queue position. An index of 3 puts 3 on wheatBtn and
        // the queue label with 3 on queueText, while null or 0 resets wheatBtn to 0 and queueText
        // to its default label.
        if (RoomUserStatus.INSTANCE.getRequestApplyIndex().getValue() != null
                && RoomUserStatus.INSTANCE.getRequestApplyIndex().getValue() > 0) {
            wheatBtn.setApplyIndex(RoomUserStatus.INSTANCE.getRequestApplyIndex().getValue());
            queueText.setText("队列中:" + RoomUserStatus.INSTANCE.getRequestApplyIndex().getValue());
        } else {
            wheatBtn.setApplyIndex(0L);
            queueText.setText("试音");
        }
    }


    /**
     * 申请麦位
     */
    protected final void applyForSeat(long position) {
        //自己是上麦用户
        if (RoomUserStatus.INSTANCE.isOnSeat()) {
            //试音麦点单麦点错了
            if (RoomUserStatus.INSTANCE.getSeatPosition() == 8 && position != 8) {
                // A seated user cannot move between seat 8 and the other seats. Both directions
                // stop with a toast asking them to leave their seat first.
                ToastUtils.showToast("想试音先下麦哦");
                return;
            } else if (RoomUserStatus.INSTANCE.getSeatPosition() != 8 && position == 8) {
                ToastUtils.showToast("想点单先下麦哦");
                return;
            }
            // A seated user moving between seats of the same kind applies for the exact position
            // at once, with the queue type chosen by position as in applySeat.
            roomModel.operateSeat(userId, roomId, Constant.SeatAction.SA_APPLY,
                    position == 8L ? Constant.SeatApplyQueueType.SAQT_NORMAL : Constant.SeatApplyQueueType.SAQT_PROVIDER,
                    null, Long.valueOf(position)).observe(lifecycleOwner, (result) -> {
                if (result.success && result.data != null) {
                    normalQueue = result.data.getQueueType() == Constant.SeatApplyQueueType.SAQT_NORMAL;
                    RoomUserStatus.INSTANCE.updateRequestApplyIndex(result.data.getQueueIndex());
                }
            });
            //申请上麦
            return;
        }

        //申请列表
        if (RoomUserStatus.INSTANCE.isInRequestApply()) {
            // A user already in a queue cannot apply again until that request is resolved.
            ToastUtils.showToast("您已申请，请耐心等待审批");
            return;
        }

        //用户被禁言
        if (RoomUserStatus.INSTANCE.isForbidden()) {
            ToastUtils.showToast("禁言中...");
            return;
        }

        // Seat 8 is open to any unmuted user through the normal-queue list.
        if (position == 8L) {
            //弹出普通队列申请框
            applyQueue(true, false);
            return;
        }

        // Every other seat is reserved for managers and providers, who are sent to the
        // provider-queue list.
        if (RoomUserStatus.INSTANCE.isManager()
                || RoomUserStatus.INSTANCE.getRole() == Constant.RoomUserRole.ROOM_USER_PROVIDER) {
            applyQueue(false, false);
            return;
        }

        // Everyone else only gets a toast, and no request is sent.
        ToastUtils.showToast("申请大神技能才能试音哦");
    }


    /**
     * 申请主持麦位
     */
    protected final void applyIdleSeat(Constant.SeatState state, User.UserInfo user) {
        // Only IDLE is handled; any other state returns without doing anything.
        switch (state) {
            case IDLE:
                if (RoomUserStatus.INSTANCE.isForbidden()) {
                    ToastUtils.showToast(R.string.forbidden);
                    return;
                }
                // Managers apply for position 0 in the normal queue. Non-managers only get a
                // toast.
                if (RoomUserStatus.INSTANCE.isManager()) {
                    roomModel.operateSeat(userId, roomId, Constant.SeatAction.SA_APPLY,
                            Constant.SeatApplyQueueType.SAQT_NORMAL,
                            null, Long.valueOf(0L)).observe(lifecycleOwner, (result) -> {
                        if (result.success && result.data != null) {
                            normalQueue = result.data.getQueueType() == Constant.SeatApplyQueueType.SAQT_NORMAL;
                            RoomUserStatus.INSTANCE.updateRequestApplyIndex(result.data.getQueueIndex());
                        }
                    });
                } else {
                    ToastUtils.showToast("你不是该房间主持人哦！");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示用户信息
     */
    protected final void showUserInfo(User.UserInfo user) {
        if (roomListener != null) {
            roomListener.showUserInfo(user);
        }
    }

    private void updateSpeakIcon() {
        if (bottomBtns != null) {
            bottomBtns.getSpeakBtn()
                    .setImageResource(RoomUserStatus.INSTANCE.isSpeak()
                            ? R.drawable.seat_voice : R.drawable.seat_mute);
        }
    }

    /**
     * 用户主动静音
     */
    @Override
    public final void updateSpeak(boolean mute) {
        // true records SPEAK and false records MUTE; bindRoom's toggle passes the opposite of
        // isSpeak.
        RoomUserStatus.INSTANCE.updateMuteStatus(mute ? RoomUserStatus.MuteStatus.SPEAK : RoomUserStatus.MuteStatus.MUTE);
        updateSpeakIcon();
        // Only the seat occupied by this user is redrawn: its mute badge and its voice animation.
        for (OrderSeatItemLayout item : getItems()) {
            if (item.getSeat() != null && item.getSeat().getUserinfo() != null
                    && item.getOwnUserId() == item.getSeat().getUserinfo().getUid()) {
                item.refreshMuteState();
                item.refreshVoiceAnim();
            }
        }
    }

    /**
     * 房主静音
     */
    @Override
    public final void updateRemoteSpeak(boolean mute) {
        // Uses the same true-to-SPEAK mapping but sets the remote status, and no views are redrawn
        // here.
        RoomUserStatus.INSTANCE.updateRemoteMuteStatus(mute ? RoomUserStatus.MuteStatus.SPEAK : RoomUserStatus.MuteStatus.MUTE);
    }

    @Override
    public final void refresh() {
        // Only the seats are redrawn; apply state and the speak icon are left as they are.
        refreshSeats();
    }


    private void requestApplyLists() {
        // The two queues are queried one after the other. total adds both user counts, and inited
        // lets a normal-queue position take priority over a provider one. For example, normal
        // index 0 with 2 users and provider index 4 with 3 users gives normalQueue false, index 4
        // and a count of 5.
        AtomicInteger total = new AtomicInteger(0);
        AtomicBoolean inited = new AtomicBoolean(false);
        model.getApplyList(userId, roomId, Constant.SeatApplyQueueType.SAQT_NORMAL).observe(lifecycleOwner, result -> {
            if (result != null) {
                //更新我申请的普通序号
                if (result.getQueueIndex() > 0) {
                    normalQueue = true;
                    RoomUserStatus.INSTANCE.updateRequestApplyIndex(result.getQueueIndex());
                    inited.set(true);
                }
                total.addAndGet(result.getUserInfosCount());
            }
            // The provider query starts only inside the normal-queue callback, so setCount sees
            // both counts. If the provider reply is null, the count is not updated.
            model.getApplyList(userId, roomId, Constant.SeatApplyQueueType.SAQT_PROVIDER).observe(lifecycleOwner, result1 -> {
                if (result1 != null) {
                    if (result1.getQueueIndex() > 0 && !inited.get()) {
                        normalQueue = false;
                        RoomUserStatus.INSTANCE.updateRequestApplyIndex(result1.getQueueIndex());
                        inited.set(true);
                    }
                    total.addAndGet(result1.getUserInfosCount());
                    //展示申请人数量
                    setCount(total.get());
                }
            });
        });
    }


    @Override
    public final void stopAnimations() {
        // Stops the rotation first, then hides every seat's lottie view.
        if (roomListener != null) {
            roomListener.onRotate(false);
        }

        if (getItems() != null && getItems().size() > 0) {
            for (OrderSeatItemLayout item : getItems()) {
                OrderSeatItemLayout.setViewVisibility(((SeatAvatarBinding) item.getDataBind()).lottieView, View.INVISIBLE);
            }
        }
    }

    /**
     * 魅力值消息
     */
    @Override
    public final void onAttractionMessage(PushMsg.AttractionMessage attractionMessage) {
        // Null messages, messages tagged with another room's id, and messages with an empty item
        // list are ignored.
        if (attractionMessage == null) {
            return;
        }
        if (attractionMessage.hasRoomId() && attractionMessage.getRoomId() != roomId) {
            return;
        }
        List<PushMsg.AttractionItem> attrItems = attractionMessage.getAttractionsList();
        if (attrItems == null || attrItems.isEmpty()) {
            return;
        }
        for (PushMsg.AttractionItem item : attrItems) {
            // When a seat cannot apply an item, the whole seat set is refreshed. This can happen
            // once per failing item.
            if (!(seatItemAt((int) item.getPositionId())).updateAttraction(attractionMessage.getUpdateTime(), item)) {
                refreshSeats();
            }
        }
    }

    /**
     * @param count 展示申请人数量
     */
    public final void setCount(long count) {
        // wheatBtn is the button stored by bindRoom.
        wheatBtn.setCount(count);
    }

    @Override
    public ArrayMap<Long, Long> getSeat() {
        // Returns the base class's seat map itself.
        return seatMap;
    }

    /**
     * 麦位动画中心位置
     */
    @Override
    public Rect[] getRects() {
        // One rect per item, in getItems order. Passing a 9-slot array means nine or fewer items
        // give a length-9 result, with nulls in any slots past the items. More than nine items
        // give a new array of the list's size.
        List<Rect> rects = new ArrayList<>();
        for (OrderSeatItemLayout item : getItems()) {
            rects.add(item.getAnimCenterRect());
        }
        return rects.toArray(new Rect[9]);
    }

    @Override
    public final void release() {
        // Removes the two observers added in bindRoom, then clears the room model.
        super.release();
        RoomUserStatus.INSTANCE.getRoleTypeLiveData().removeObservers(lifecycleOwner);
        RoomUserStatus.INSTANCE.getRequestApplyIndex().removeObservers(lifecycleOwner);
        roomModel.onCleared();
    }


}
