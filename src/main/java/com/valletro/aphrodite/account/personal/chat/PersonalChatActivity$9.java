/*
 * Click handler that builds a PopupMenu from the activity's orderStatus and pendingCode and then
 * acts on the chosen item. Id 0 cancels and id 1 refunds the order. Id 2 blocks and id 3 unblocks
 * the chat's target user, and id 4 opens the report screen. Blocking waits for a confirmation
 * dialog, while unblocking acts at once, and both record a click event with the target uid.
 */
package com.valletro.aphrodite.account.personal.chat;

import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.valletro.aphrodite.account.user.ui.ReportActivity;
import com.valletro.aphrodite.common.widget.AppDialogFragment;
import com.valletro.aphrodite.order.ui.RefundReasonDialogFragment;
import com.xiaomi.gamecenter.sdk.aja;
import com.zyyoona7.cozydfrag.callback.OnDialogClickListener;
import com.zyyoona7.cozydfrag.base.BaseDialogFragment;

final class PersonalChatActivity$9 implements View.OnClickListener {
    final PersonalChatActivity activity;

    PersonalChatActivity$9(PersonalChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        PopupMenu popupMenu = new PopupMenu(activity, view);
        popupMenu.getMenu().clear();
        // orderStatus 1 adds cancel (id 0), and 2 adds refund (id 1); any other value adds
        // neither. Group, id and order use the same number, so items appear in id order.
        if (activity.orderStatus == 1) {
            popupMenu.getMenu().add(0, 0, 0, R.string.order_right_cancel);
        } else if (activity.orderStatus == 2) {
            popupMenu.getMenu().add(1, 1, 1, R.string.order_refund);
        }
        // pendingCode 1 adds block (id 2), and 2 adds unblock (id 3); the report item (id 4) is
        // added in every case.
        if (activity.pendingCode == 1) {
            popupMenu.getMenu().add(2, 2, 2, R.string.pchat_block_user);
        } else if (activity.pendingCode == 2) {
            popupMenu.getMenu().add(3, 3, 3, R.string.pchat_unblock_user);
        }
        popupMenu.getMenu().add(4, 4, 4, R.string.report);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem menuItem) {
                // -1 goes to aja in place of the order id when serveOrder is null.
                long j = -1;
                Pair pair;
                // Cancel passes the order id to aja.a and opens the refund-reason dialog; refund
                // passes it to aja.b and then calls access$61600.
                if (menuItem.getItemId() == 0) {
                    aja.a(activity.serveOrder != null ? activity.serveOrder.getId() : j);
                    RefundReasonDialogFragment.newInstance().show(activity.getSupportFragmentManager());
                    return true;
                } else if (menuItem.getItemId() == 1) {
                    aja.b(activity.serveOrder != null ? activity.serveOrder.getId() : j);
                    PersonalChatActivity.access$61600(activity);
                    return true;
                } else if (menuItem.getItemId() == 4) {
                    ReportActivity.start(activity, activity.session.getTargetUId());
                    return true;
                } else {
                    // Recorded as to_uid when session is null.
                    String defaultUid = "-1";
                    if (menuItem.getItemId() == 2) {
                        // Block runs only on the dialog's positive button: the dialog is dismissed
                        // first, and blockUser is skipped when the view model or the session is
                        // null.
                        new AppDialogFragment.Builder().setOnPositiveClickListener(new OnDialogClickListener() {
                            @Override
                            public final void onClick(BaseDialogFragment baseDialogFragment, int i, int i2) {
                                baseDialogFragment.dismissAllowingStateLoss();
                                if (!(activity.userRelationViewModel == null || activity.session == null)) {
                                    activity.userRelationViewModel.blockUser(activity.session.getTargetUId());
                                }
                            }
                        }).setTitle(activity.getString(R.string.pchat_dialog_hint)).setDesc(activity.getString(R.string.pchat_block_user_confirm_hint)).build().show(activity.getSupportFragmentManager());
                        // The click is tracked when the dialog is shown, before the user confirms.
                        pair = new Pair<>("to_uid",
                                activity.session != null ? String.valueOf(activity.session.getTargetUId()) : defaultUid);
                        activity.trackClick("IM私聊页拉黑点击", "5.6.11.1.1004", pair);
                    } else if (menuItem.getItemId() == 3) {
                        // Unblock calls the view model at once, without a confirmation dialog.
                        if (activity.userRelationViewModel != null && activity.session != null) {
                            activity.userRelationViewModel.unblockUser(activity.session.getTargetUId());
                        }
                        pair = new Pair<>("to_uid",
                                activity.session != null ? String.valueOf(activity.session.getTargetUId()) : defaultUid);
                        activity.trackClick("IM私聊页移除黑名单点击", "5.6.11.1.1005", pair);
                    }
                    // Block and unblock return false, while the items above return true.
                    return false;
                }
            }
        });
        popupMenu.show();
    }
}
