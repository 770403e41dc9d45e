/*
 * Builds the room's confirmation popups and list dialogs, and keeps references to the ones that
 * are reused. Most confirmation methods create a new AppPopupWindow per call, set a title and
 * button texts, and wire each button to dismiss the window and notify the caller. They show it at
 * the bottom of the activity with no offset. The invite-request, host-settings, gift and
 * room-settings popups are built once and kept in fields, so later calls reuse the first call's
 * activity.
 */
package com.valletro.aphrodite.chat.room.view.popview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.aphrodite.model.pb.Constant;
import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.chat.room.utils.RoomDataReport;
import com.valletro.aphrodite.chat.room.view.UserListType;
import com.valletro.aphrodite.chat.room.view.dialog.InviteListDialogFragment;
import com.valletro.aphrodite.chat.room.view.dialog.OwerOnlineListDialogFragment;
import com.valletro.aphrodite.chat.room.view.dialog.RoomNoticeDialog;
import com.valletro.aphrodite.common.base.SwitchLiveData;
import com.valletro.aphrodite.common.utils.ConfigUtil;
import com.valletro.aphrodite.common.widget.AppPopupWindow;
import com.valletro.aphrodite.gift.view.GiftPopWindow;
import com.valletro.aphrodite.pay.ui.RechargeActivity;
import com.valletro.aphrodite.room.signal.RoomUserStatus;
import com.xiaomi.gamecenter.sdk.OnlineUserListener;

public class RoomPopManager {

    /**
     * Set on the first showGiftPopup call and returned by every later call until dismissDialogs
     * clears it.
     */
    public GiftPopWindow giftPopWindow;
    /**
     * Replaced by each showOwnerOnlineListPopWindow call; dismissDialogs dismisses and clears it.
     */
    public OwerOnlineListDialogFragment owerOnlineListDialog;
    /**
     * Replaced by each showInviteListPopWindow call; dismissDialogs dismisses and clears it.
     */
    public InviteListDialogFragment inviteListDialog;

    private ApplyQueuePop applyQueuePop;
    /**
     * Created by the first showRoomSettingsPopup call and kept; dismissDialogs leaves it in place.
     */
    public RoomSettingsPop settingsPop;
    public RoomOrderPop orderPop;

    /**
     * Called when the user taps the positive button of a confirmation popup.
     */
    public interface PositiveClickListener {
        void onPositiveClick();
    }

    /**
     * Receives which button of a two-choice popup was tapped: onConfirm for positive, onCancel for
     * negative.
     */
    public interface RequestCallback2 {
        void onConfirm();
        void onCancel();
    }

    /**
     * The gift panel and apply queue are only dereferenced, not dismissed, so the next
     * showGiftPopup builds a fresh panel. The list dialogs are dismissed first and then cleared.
     * The settings, invite-request and host-settings popups stay cached.
     */
    public final void dismissDialogs() {
        giftPopWindow = null;
        applyQueuePop = null;

        if (owerOnlineListDialog != null) {
            owerOnlineListDialog.dismiss();
            owerOnlineListDialog = null;
        }
        if (inviteListDialog != null) {
            inviteListDialog.dismiss();
            inviteListDialog = null;
        }
    }

    public static RoomNoticeDialog createRoomNoticeDialog(long roomId, long hideBroadcastType, String icon, String notice) {
        // The owner flag is read from isManager once, at creation, and passed by value, so the
        // dialog keeps it even if the role changes later.
        boolean isOwner = RoomUserStatus.INSTANCE.isManager();
        return new RoomNoticeDialog(roomId,hideBroadcastType, isOwner, icon, notice);
    }

    public final AppPopupWindow showOwnerQuitPopup(Activity activity, PositiveClickListener listener) {
        // Reuses the destroy-room popup and its sure/no labels, with the quit text as the title.
        return showDestroyRoomConfirm(activity, activity.getString(R.string.owner_quit_room_content), listener);
    }

    public static AppPopupWindow showDestroyRoomConfirm(Activity activity, String title, PositiveClickListener listener) {
        AppPopupWindow popupWindow = new AppPopupWindow(activity);
        popupWindow.setTitle(title);
        popupWindow.setPositiveText(activity.getString(R.string.destroy_room_sure));
        popupWindow.setNegativeText(activity.getString(R.string.destroy_room_no));
        popupWindow.setOnNegativeClick(v -> popupWindow.dismiss());
        // The window is dismissed before the listener runs; a null listener just closes it.
        popupWindow.setOnPositiveClick(v -> {
            popupWindow.dismiss();
            if (listener != null) {
                listener.onPositiveClick();
            }
        });
        popupWindow.showAtLocation(activity, Gravity.BOTTOM, 0, 0);
        return popupWindow;
    }

    public final AppPopupWindow showLeaveRoomPopup(Activity activity, PositiveClickListener listener) {
        return showLeaveConfirm(activity, activity.getString(R.string.leave_room), listener);
    }

    public static AppPopupWindow showLeaveConfirm(Activity activity, String title,
                                                  PositiveClickListener listener) {
        AppPopupWindow popupWindow = new AppPopupWindow(activity);
        popupWindow.setTitle(title);
        // Same flow as showDestroyRoomConfirm, but the buttons read yes and no.
        popupWindow.setPositiveText(activity.getString(R.string.yes));
        popupWindow.setNegativeText(activity.getString(R.string.no));
        popupWindow.setOnNegativeClick(v -> popupWindow.dismiss());
        popupWindow.setOnPositiveClick(v -> {
            popupWindow.dismiss();
            if (listener != null) {
                listener.onPositiveClick();
            }
        });
        popupWindow.showAtLocation(activity, Gravity.BOTTOM, 0, 0);
        return popupWindow;
    }

    public static AppPopupWindow showOverlayPermissionPopup(Activity activity, RequestCallback2 callback) {
        AppPopupWindow popupWindow = new AppPopupWindow(activity);
        popupWindow.setTitle(activity.getString(R.string.request_window_overlay_content));
        popupWindow.setPositiveText(activity.getString(R.string.sure));
        popupWindow.setNegativeText(activity.getString(R.string.cancel));
        // The positive path calls dismissDirectly, where the negative path calls dismiss, and then
        // opens the system overlay-permission screen for this app's package.
        popupWindow.setOnPositiveClick(v -> {
            popupWindow.dismissDirectly();
            activity.startActivity(
                    new Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + activity.getPackageName())
                    )
            );
            // onConfirm fires right after the settings screen is launched, before the user has
            // granted or refused anything, so it only means the user chose to go there.
            callback.onConfirm();
        });
        // Unlike the listener-based popups, callback has no null check on either button, so
        // callers must pass one.
        popupWindow.setOnNegativeClick(v -> {
            popupWindow.dismiss();
            callback.onCancel();
        });
        popupWindow.showAtLocation(activity, Gravity.BOTTOM, 0, 0);
        return popupWindow;
    }


    //邀请上麦权限弹窗
    private AppPopupWindow inviteRequestWindow;
    /**
     * The window is built only on the first call, so the activity from that call stays bound; the
     * click handlers are set on every call, so each invitation reports to its own callback.
     */
    public final AppPopupWindow showInviteRequestPopup(Activity activity, RequestCallback2 callback) {
        // The title and texts are set only when the window is first built.
        if (inviteRequestWindow == null) {
            inviteRequestWindow = new AppPopupWindow(activity);
            inviteRequestWindow.setTitle(activity.getString(R.string.invite_request));
            inviteRequestWindow.setPositiveText(activity.getString(R.string.sure));
            inviteRequestWindow.setNegativeText(activity.getString(R.string.no));
        }
        inviteRequestWindow.setOnPositiveClick(v -> {
            inviteRequestWindow.dismissDirectly();
            callback.onConfirm();
        });
        inviteRequestWindow.setOnNegativeClick(v -> {
            inviteRequestWindow.dismiss();
            callback.onCancel();
        });
        inviteRequestWindow.showAtLocation(activity, Gravity.BOTTOM, 0, 0);
        return inviteRequestWindow;
    }

    /**
     * 余额不足弹窗
     */
    public static void showInsufficientBalancePopup(Activity activity) {
        AppPopupWindow popupWindow = new AppPopupWindow(activity);
        popupWindow.setTitle(activity.getString(R.string.balance_insufficient));
        popupWindow.setPositiveText(activity.getString(R.string.go_to_recharge));
        popupWindow.setNegativeText(activity.getString(R.string.cancel));
        // The tap is reported to RoomDataReport before RechargeActivity opens on the diamond goods
        // type, using the tapped view's context.
        popupWindow.setOnPositiveClick(v -> {
            popupWindow.dismiss();
            RoomDataReport.report("5.15.2.1.1541", "去充值");
            RechargeActivity.start(v.getContext(), Constant.GoodsType.GT_DIAMOND);
        });
        popupWindow.setOnNegativeClick(v -> {
            popupWindow.dismiss();
        });
        popupWindow.showAtLocation(activity, Gravity.BOTTOM, 0, 0);
    }

    private AppPopupWindow settingsWindow;
    public final void showHostSettingsPopup(Activity activity, boolean isFirst, PositiveClickListener listener) {
        // Built once with the first activity; the title, texts and handlers are reset on every
        // call.
        if (settingsWindow == null) {
            settingsWindow = new AppPopupWindow(activity);
        }
        // isFirst (the user is a host already, as the card passes it) asks to cancel, else to set.
        settingsWindow.setTitle(isFirst
                ? ConfigUtil.application.getString(R.string.host_settings_tip)
                : ConfigUtil.application.getString(R.string.host_settings_set_tip));
        settingsWindow.setPositiveText(ConfigUtil.application.getString(R.string.yes));
        settingsWindow.setNegativeText(ConfigUtil.application.getString(R.string.no));
        settingsWindow.setOnPositiveClick(v -> {
            settingsWindow.dismiss();
            // listener is not null-checked here, so it must be non-null.
            listener.onPositiveClick();
        });
        settingsWindow.setOnNegativeClick(v -> {
            settingsWindow.dismiss();
        });
        settingsWindow.showAtLocation(activity, Gravity.BOTTOM, 0, 0);
    }

    public static void showRoomDestroyedPopup(Activity activity, PositiveClickListener listener) {
        AppPopupWindow popupWindow = new AppPopupWindow(activity);
        popupWindow.setTitle(ConfigUtil.application.getString(R.string.room_destroy));
        popupWindow.setPositiveText(ConfigUtil.application.getString(R.string.i_know));
        // Only a positive button is configured, and setAllowCancel(false) is applied before
        // showing.
        popupWindow.setAllowCancel(false);
        // Here the listener runs before the window is dismissed, the reverse of the other popups.
        popupWindow.setOnPositiveClick(v -> {
            if (listener != null) {
                listener.onPositiveClick();
            }
            popupWindow.dismiss();
        });
        popupWindow.showAtLocation(activity, Gravity.BOTTOM, 0, 0);
    }

    public static void showKickOutPopup(Activity activity, PositiveClickListener listener) {
        AppPopupWindow popupWindow = new AppPopupWindow(activity);
        popupWindow.setTitle(ConfigUtil.application.getString(R.string.kict_out_room));
        popupWindow.setPositiveText(ConfigUtil.application.getString(R.string.yes));
        popupWindow.setNegativeText(ConfigUtil.application.getString(R.string.no));
        popupWindow.setOnPositiveClick(v -> {
            popupWindow.dismiss();
            // listener must be non-null; unlike the leave and destroy popups, there is no check.
            listener.onPositiveClick();
        });
        popupWindow.setOnNegativeClick(v -> {
            popupWindow.dismiss();
        });

        popupWindow.showAtLocation(activity, Gravity.BOTTOM, 0, 0);
    }

    public static void showHideIncomePopup(Activity activity, PositiveClickListener listener) {
        AppPopupWindow popupWindow = new AppPopupWindow(activity);
        popupWindow.setTitle(activity.getString(R.string.confirm_hide_income_content));
        popupWindow.setPositiveText(activity.getString(R.string.yes));
        popupWindow.setNegativeText(activity.getString(R.string.no));
        popupWindow.setOnPositiveClick(v -> {
            popupWindow.dismiss();
            // A null listener only closes the window.
            if (listener != null) {
                listener.onPositiveClick();
            }
        });
        popupWindow.showAtLocation(activity, Gravity.BOTTOM, 0, 0);
    }


    /**
     * The room's "…" menu under the anchor: destroy and the host list for the owner, the income
     * switch for the user on the host seat, naming what a tap will do. Every play type shows the
     * same entries.
     */
    public final void showRoomSettingsPopup(View anchor, Constant.RoomPlayType playType, boolean isOnHostSeat,
                                            boolean isIncomeOpen, RoomSettingsPop.SettingsCallback callback) {
        // Built once; its callback is swapped on each call, so only the latest caller receives
        // taps.
        if (settingsPop == null) {
            settingsPop = new RoomSettingsPop();
        }
        settingsPop.callback = callback;
        // The entries are adjusted after show on every call, so their visibility follows this
        // call's arguments and the current owner status.
        settingsPop.show(anchor);
        // Owner status here comes from isHomeOwner, not the isManager check used for the notice
        // dialog; a manager who is not the home owner sees no destroy or host-list entry.
        boolean owner = RoomUserStatus.INSTANCE.isHomeOwner();
        settingsPop.destroyRoomView.setVisibility(owner ? View.VISIBLE : View.GONE);
        settingsPop.hostListView.setVisibility(owner ? View.VISIBLE : View.GONE);
        settingsPop.openIncomeView.setVisibility(isOnHostSeat ? View.VISIBLE : View.GONE);
        // Example: isIncomeOpen true shows room_settings_close_income; false shows
        // room_settings_open_income.
        settingsPop.openIncomeView.setText(isIncomeOpen ? R.string.room_settings_close_income : R.string.room_settings_open_income);
    }

    /** The owner's list of the users in the room, titled with the tapped text. */
    public final void showOwnerOnlineListPopWindow(Fragment fragment, long roomId, long userId, String text,
                                                   OnlineUserListener listener) {
        // A new fragment is made on each call and shown with the fragment's getFragmentManager();
        // the reference is kept so dismissDialogs can close it.
        owerOnlineListDialog = OwerOnlineListDialogFragment.newInstance(roomId, userId, text);
        owerOnlineListDialog.setListener(listener);
        owerOnlineListDialog.show(fragment.getFragmentManager());
    }

    /**
     * The users in the room (ONLINE) or those who can be invited to a seat (INVITE); position is
     * the seat asked for, -1 for none.
     */
    public final void showInviteListPopWindow(Fragment fragment, long roomId, long userId, OnlineUserListener listener,
                                              long position, UserListType type) {
        // A new dialog is made on each call; only roomId, userId and type reach it, and the
        // listener is set before showing.
        inviteListDialog = InviteListDialogFragment.newInstance(roomId, userId, type);
        inviteListDialog.setListener(listener);
        inviteListDialog.show(fragment.getFragmentManager());
    }

    /** The room's gift panel for userId in roomId, made once and reused. */
    public final GiftPopWindow showGiftPopup(Activity activity, long roomId, long userId, int roomType) {
        // Later calls return the cached panel unchanged, even with another activity, user, room or
        // type; only after dismissDialogs does a call build a new one.
        if (giftPopWindow == null) {
            giftPopWindow = new GiftPopWindow(activity, userId, roomId);
            // Each new panel gets its own SwitchLiveData for send results, and playType copies
            // roomType.
            giftPopWindow.sendResultLiveData = new SwitchLiveData<>();
            giftPopWindow.playType = roomType;
        }
        return giftPopWindow;
    }
}
