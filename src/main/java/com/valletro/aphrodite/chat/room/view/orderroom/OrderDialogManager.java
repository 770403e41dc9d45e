/*
 * Builds the order room's apply and work dialogs and sends the host's answers to seat requests
 * through one shared OrderRoomModel. The apply list is handed to OrderRequestListDialog. The work
 * dialog inflates a bound layout, then fills it with one section per queue, normal first, and
 * appends each section's rows as the model's reply arrives. A row's buttons agree or refuse
 * through the model and hide the row on success. lifecycleOwner must be set before any dialog is
 * shown, because the model's replies are observed with it and OrderRequestListDialog receives it.
 */
package com.valletro.aphrodite.chat.room.view.orderroom;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LifecycleOwner;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.User;
import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.chat.room.presenter.OrderRoomModel;
import com.valletro.aphrodite.common.base.ToastUtils;
import com.xiaomi.gamecenter.sdk.DialogOrderDialogRequestlistworkBinding;

/**
 * The order room's dialogs: the apply list of a user without a seat, and the host's work list of
 * both queues, where the host seats an applicant (on a chosen seat when inviting) or refuses them.
 */
public class OrderDialogManager {

    /**
     * Called with the applicant whose name was tapped in a work row.
     */
    public interface OnUserClickListener {
        void onUserClick(User.UserInfo user);
    }

    /**
     * Public and assigned by the caller. Every observe call here uses it, so it must be set before
     * a dialog opens.
     */
    public LifecycleOwner lifecycleOwner;
    private final Context context;
    /**
     * One model serves every dialog this manager opens, and dismissing any work dialog calls
     * onCleared on it.
     */
    private final OrderRoomModel model = new OrderRoomModel();

    public OrderDialogManager(Context context) {
        this.context = context;
    }

    /** The apply list of the normal or the provider queue, for a user without a seat. */
    public void showRequestListDialog(long userId, long roomId, boolean normal,
                                      OrderRequestListDialog.OnRequestListener listener) {
        new OrderRequestListDialog(context, lifecycleOwner, userId, roomId, normal, listener).show();
    }

    /** The host's work list: both queues, each applicant seated where the server finds room. */
    public void showRequestListWorkDialog(long userId, long roomId, OnUserClickListener listener) {
        // -1 marks that no seat was chosen; answer turns any negative position into null.
        showWorkDialog(userId, roomId, "申请列表", -1L, listener);
    }

    /** The host picks an applicant from the queues for the seat at position. */
    public void showInviteOrderList(long roomId, long userId, View anchorView, OnUserClickListener listener, int position) {
        showWorkDialog(userId, roomId, "邀请上麦", position, listener);
    }

    private void showWorkDialog(long userId, long roomId, String title, long position, OnUserClickListener listener) {
        Dialog dialog = new Dialog(context);
        DialogOrderDialogRequestlistworkBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.dialog_order_dialog_requestlistwork, null, false);
        dialog.setContentView(binding.getRoot());
        binding.titleText.setText(title);
        loadWork(binding.listLayout, userId, roomId, position, listener);
        dialog.setOnDismissListener(d -> model.onCleared());
        dialog.show();
    }

    private void loadWork(LinearLayout list, long userId, long roomId, long position, OnUserClickListener listener) {
        list.removeAllViews();
        // Both sections and their empty row containers are added before any reply arrives. The
        // normal queue therefore sits above the provider queue, whichever reply comes first.
        for (Constant.SeatApplyQueueType type : new Constant.SeatApplyQueueType[]{
                Constant.SeatApplyQueueType.SAQT_NORMAL, Constant.SeatApplyQueueType.SAQT_PROVIDER}) {
            TextView header = new TextView(context);
            header.setText(type == Constant.SeatApplyQueueType.SAQT_NORMAL ? "点单队列" : "试音队列");
            list.addView(header);
            LinearLayout rows = new LinearLayout(context);
            rows.setOrientation(LinearLayout.VERTICAL);
            list.addView(rows);
            model.getApplyList(userId, roomId, type).observe(lifecycleOwner, rsp -> {
                // A null reply adds nothing for that queue.
                if (rsp == null) {
                    return;
                }
                // Each reply appends rows to its own queue's container; rows are not cleared here.
                for (User.UserInfo user : rsp.getUserInfosList()) {
                    rows.addView(workRow(user, type, userId, roomId, position, listener));
                }
            });
        }
    }

    private View workRow(User.UserInfo user, Constant.SeatApplyQueueType type,
                         long userId, long roomId, long position, OnUserClickListener listener) {
        LinearLayout row = new LinearLayout(context);
        TextView name = new TextView(context);
        // Falls back to the uid as text when the user has no nickname.
        name.setText(user.hasNickname() ? user.getNickname() : String.valueOf(user.getUid()));
        name.setOnClickListener(v -> listener.onUserClick(user));
        TextView agree = new TextView(context);
        agree.setText("上麦");
        // Agree and refuse differ only in the action they send. Both pass the row so it can be
        // hidden once the server accepts.
        agree.setOnClickListener(v -> {
            answer(userId, roomId, Constant.SeatAction.SA_AGREE_APPLY, type, user, position, row);
        });
        TextView refuse = new TextView(context);
        refuse.setText("拒绝");
        refuse.setOnClickListener(v -> {
            answer(userId, roomId, Constant.SeatAction.SA_REFUSE_APPLY, type, user, position, row);
        });
        row.addView(name);
        row.addView(agree);
        row.addView(refuse);
        return row;
    }

    /** Seats (on position, or where the server finds room when it is negative) or refuses the applicant. */
    private void answer(long userId, long roomId, Constant.SeatAction action, Constant.SeatApplyQueueType type,
                        User.UserInfo user, long position, View row) {
        // The int seat position arrives widened to long, and a negative one becomes null. For
        // example, the work list's -1 sends null, while inviting for seat 3 sends 3.
        model.operateSeat(userId, roomId, action, type, user.getUid(), position >= 0 ? position : null)
                .observe(lifecycleOwner, result -> {
                    // On success the row is hidden, not removed. On failure the server's message
                    // is shown and the row stays, so it can be tried again.
                    if (result.success) {
                        row.setVisibility(View.GONE);
                    } else {
                        ToastUtils.showToast(result.message);
                    }
                });
    }
}
