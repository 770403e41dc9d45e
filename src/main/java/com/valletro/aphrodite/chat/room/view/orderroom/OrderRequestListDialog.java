/*
 * Shows one seat apply queue of the order room and lets this user join or leave it. The
 * constructor picks the queue type from normal, inflates the bound layout and calls load(). load()
 * has a LiveData observer rebuild the rows and set queued from the server's queue index.
 * onApplyClick() reads queued to choose between applying and cancelling, updates the shared
 * RoomUserStatus apply index and tells the listener. It then calls load() again, so the button and
 * the list follow the new state. Dismissing the dialog clears the OrderRoomModel it created.
 */
package com.valletro.aphrodite.chat.room.view.orderroom;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LifecycleOwner;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.User;
import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.chat.room.presenter.OrderRoomModel;
import com.valletro.aphrodite.common.base.ToastUtils;
import com.valletro.aphrodite.room.signal.RoomUserStatus;
import com.xiaomi.gamecenter.sdk.DialogOrderRequestlistBinding;

/**
 * The order room's apply list for a user without a seat: who waits in the normal (order) or the
 * provider (audition) queue, and a button to join the queue or leave it.
 */
public class OrderRequestListDialog extends Dialog {

    /**
     * Callbacks to the screen that opened the dialog; each is called from an observer registered
     * with owner.
     */
    public interface OnRequestListener {
        /** uid joined the queue. */
        void onApply(long uid);

        /**
         * Called when a row is tapped, with that row's user.
         */
        void onUserClick(User.UserInfo user);

        /** The user left the queue; the list was fetched again. */
        void onRefresh();
    }

    private final LifecycleOwner owner;
    private final long userId;
    private final long roomId;
    private final Constant.SeatApplyQueueType type;
    private final OnRequestListener listener;
    private final OrderRoomModel model = new OrderRoomModel();
    private final DialogOrderRequestlistBinding binding;
    /**
     * True when the last loaded reply gave this user a queue index above zero; it decides whether
     * the button applies or cancels.
     */
    private boolean queued;

    public OrderRequestListDialog(Context context, LifecycleOwner owner, long userId, long roomId, boolean normal,
                                  OnRequestListener listener) {
        super(context);
        this.owner = owner;
        this.userId = userId;
        this.roomId = roomId;
        // normal=true selects the order queue and false the provider (audition) queue; the same
        // type is used for fetching the list and for the seat action.
        this.type = normal ? Constant.SeatApplyQueueType.SAQT_NORMAL : Constant.SeatApplyQueueType.SAQT_PROVIDER;
        this.listener = listener;
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_order_requestlist, null, false);
        setContentView(binding.getRoot());
        binding.titleText.setText(normal ? "点单队列" : "试音队列");
        binding.applyBtn.setOnClickListener(v -> onApplyClick());
        // The dialog builds its own model, so dismissing it is where that model is cleared.
        setOnDismissListener(d -> model.onCleared());
        // Fetching starts in the constructor; LiveData delivers to the observer only while owner
        // is at least started.
        load();
    }

    private void load() {
        model.getApplyList(userId, roomId, type).observe(owner, rsp -> {
            if (rsp == null) {
                return;
            }
            // An index of 0 means not queued; any positive index, e.g. 2, means this user is
            // waiting, and the button then offers cancelling.
            queued = rsp.getQueueIndex() > 0;
            binding.applyBtn.setText(queued ? "取消申请" : "申请");
            // Old rows are removed first, so a reload replaces the list instead of appending to
            // it.
            binding.listLayout.removeAllViews();
            for (User.UserInfo user : rsp.getUserInfosList()) {
                TextView row = new TextView(getContext());
                // A user without a nickname is shown by the numeric uid instead.
                row.setText(user.hasNickname() ? user.getNickname() : String.valueOf(user.getUid()));
                row.setOnClickListener(v -> listener.onUserClick(user));
                binding.listLayout.addView(row);
            }
        });
    }

    private void onApplyClick() {
        // queued from the last load decides the action: true sends a cancel and false an apply.
        Constant.SeatAction action = queued ? Constant.SeatAction.SA_CANCEL_APPLY : Constant.SeatAction.SA_APPLY;
        // The list's queue type is passed, so the action goes to the queue being shown.
        model.operateSeat(userId, roomId, action, type, null, null).observe(owner, result -> {
            // On failure the server message is shown, and neither the status nor the list is
            // changed.
            if (!result.success) {
                ToastUtils.showToast(result.message);
                return;
            }
            if (action == Constant.SeatAction.SA_APPLY) {
                // After an apply, the shared status keeps the position the server returned; after
                // a cancel it is cleared to null.
                RoomUserStatus.INSTANCE.updateRequestApplyIndex(result.data.getQueueIndex());
                listener.onApply(userId);
            } else {
                RoomUserStatus.INSTANCE.updateRequestApplyIndex(null);
                listener.onRefresh();
            }
            // Reloading makes the button text and the rows match the server after the change.
            load();
        });
    }
}
