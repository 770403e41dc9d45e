/*
 * Builds the settings screen: it hides several rows, wires the rest to open other screens or web
 * pages, and sends an analytics click for most actions. A switch sends the current user's
 * room-invisible choice through UserViewModel, and order changes and resuming both call
 * PackageControllerUtil.refresh. Sign-out, from the bottom popup or from a LogoutEvent on the bus,
 * goes through logout, which stops the room service, clears room state, sets result 12002 and
 * finishes. Dialog callbacks with result 1001 submit a true or false flag to SettingViewModel.
 */
package com.valletro.aphrodite.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.lifecycle.ViewModelProviders;

import com.kyleduo.switchbutton.SwitchButton;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.account.me.FeedbackActivity;
import com.valletro.aphrodite.account.skill.MySkillsActivity;
import com.valletro.aphrodite.account.user.viewmodel.UserViewModel;
import com.valletro.aphrodite.chat.RoomService;
import com.valletro.aphrodite.common.AppConfig;
import com.valletro.aphrodite.common.base.BaseCompatActivity;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.router.Router;
import com.valletro.aphrodite.common.utils.PackageControllerUtil;
import com.valletro.aphrodite.common.widget.AppPopupWindow;
import com.valletro.aphrodite.common.widget.BadgeView;
import com.valletro.aphrodite.event.AppEventTrack;
import com.valletro.aphrodite.order.OrderChangeHelper;
import com.valletro.aphrodite.ui.AboutActivity;
import com.valletro.aphrodite.ui.LevelActivity;
import com.valletro.aphrodite.ui.account.LogoutEvent;
import com.valletro.aphrodite.ui.blacklist.BlackListActivity;
import com.xiaomi.gamecenter.sdk.CurrentRoomCache;
import com.xiaomi.gamecenter.sdk.adk;
import com.xiaomi.gamecenter.sdk.ViewClickUtils;
import com.zyyoona7.cozydfrag.callback.OnDialogClickListener;
import kotlin.Unit;
import com.zyyoona7.cozydfrag.base.BaseDialogFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 设置页
 */
public class SettingActivity extends BaseCompatActivity implements OnDialogClickListener {

    private LinearLayout applyLayout;
    private LinearLayout skillLayout;
    private SwitchButton roomInvisibleSwitch;
    private SettingViewModel settingViewModel;
    private BadgeView orderBadge;
    private UserViewModel userViewModel;
    private TextView skillCountView;
    private LinearLayout goRoomInvisibleLayout;

    public SettingActivity() {
    }

    /**
     * Opens the screen for a result under request code 12001, so a caller can match that code and
     * check for 12002, the result that logout sets.
     */
    public static void start(Activity activity, int resultCode) {
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivityForResult(intent, 12001);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Both ViewModels are scoped to this activity: settingViewModel is used by the dialog
        // callback and userViewModel by onResume.
        settingViewModel = ViewModelProviders.of(this).get(SettingViewModel.class);
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        applyLayout = findViewById(R.id.layoutApply);
        skillLayout = findViewById(R.id.layoutSkill);
        skillCountView = findViewById(R.id.tvSkillCount);
        orderBadge = findViewById(R.id.orderBadge);
        goRoomInvisibleLayout = findViewById(R.id.layoutGoRoomInvisible);

        PackageControllerUtil.refresh();
        // These rows start hidden. Their click listeners below are still attached, but a GONE view
        // takes no clicks until something makes it visible again.
        applyLayout.setVisibility(View.GONE);
        skillLayout.setVisibility(View.GONE);
        findViewById(R.id.layoutOrderList).setVisibility(View.GONE);
        findViewById(R.id.layoutLevel).setVisibility(View.GONE);
        findViewById(R.id.dividerSettingView1).setVisibility(View.GONE);
        findViewById(R.id.layoutMyGroup).setVisibility(View.GONE);
        findViewById(R.id.layoutSignOut).setOnClickListener(this::showSignOutDialog);
        findViewById(R.id.layoutBlackList).setOnClickListener(this::openBlackList);
        findViewById(R.id.layoutAbout).setOnClickListener(this::openAbout);
        findViewById(R.id.layoutUpdate).setOnClickListener(SettingActivity::onUpdateClick);
        findViewById(R.id.layoutFeedback).setOnClickListener(this::openFeedback);
        findViewById(R.id.layoutOrderList).setOnClickListener(this::openOrderList);
        findViewById(R.id.layoutSkill).setOnClickListener(this::openSkills);
        findViewById(R.id.layoutApply).setOnClickListener(this::showApplyHint);
        findViewById(R.id.layoutLevel).setOnClickListener(this::openLevel);
        findViewById(R.id.layoutMyGroup).setOnClickListener(this::openMyGroup);
        findViewById(R.id.layoutAccountSecurity).setOnClickListener(this::openAccountSecurity);
        findViewById(R.id.layoutPrivacyPolicy).setOnClickListener(this::openPrivacyPolicy);
        roomInvisibleSwitch = findViewById(R.id.switch_room_invisible);
        // The callback is a Kotlin-style function returning Unit, so the handler returns null
        // instead of being void.
        ViewClickUtils.setOnClick(roomInvisibleSwitch, this::onRoomInvisibleToggled);
        // Each non-null order change refreshes PackageControllerUtil again, but only while this
        // activity is at least started, because the LiveData observer is bound to its lifecycle.
        OrderChangeHelper.getInstance().getOrderChange().observe(this, orderChange -> {
            if (orderChange != null) {
                PackageControllerUtil.refresh();
            }
        });
        PackageControllerUtil.refresh();
    }

    /**
     * Shows a confirmation popup at the bottom of the screen. Opening it is tracked once, and each
     * button then tracks the choice the user made.
     */
    private void showSignOutDialog(View v) {
        final AppPopupWindow appPopupWindow = popup();
        appPopupWindow.setTitle(getString(R.string.sign_out_tips));
        appPopupWindow.setPositiveText(getString(R.string.sign_out));
        appPopupWindow.setNegativeText(getString(R.string.cancel));
        appPopupWindow.setOnPositiveClick(this::confirmSignOut);
        appPopupWindow.setOnNegativeClick(v1 -> cancelSignOut(appPopupWindow, v1));
        appPopupWindow.showAtLocation(this, Gravity.BOTTOM, 0, 0);
        trackElementClick("退出登录");
    }

    /**
     * Confirming goes straight to logout, which finishes this activity, and then records the
     * logout choice.
     */
    private void confirmSignOut(View v) {
        logout();
        trackSignOutChoice(true);
    }

    private void cancelSignOut(AppPopupWindow appPopupWindow, View v) {
        appPopupWindow.dismiss();
        trackSignOutChoice(false);
    }

    private void openBlackList(View v) {
        BlackListActivity.start(v.getContext());
        trackElementClick("黑名单");
    }

    private void openAbout(View v) {
        AboutActivity.start(v.getContext());
        trackElementClick("关于我们");
    }

    private void openFeedback(View v) {
        FeedbackActivity.start(v.getContext());
        trackElementClick("意见反馈");
    }

    private void openOrderList(View v) {
        Router.routeByPath("/account/orderList", null);
        trackElementClick("订单记录");
    }

    /**
     * Uses the base class tracker with its own label and event code instead of trackElementClick.
     */
    private void openSkills(View v) {
        MySkillsActivity.start(v.getContext());
        trackClick("我的技能点击", "5.7.0.1.733");
    }

    private void showApplyHint(View v) {
        MeApplyHintDialogFragment.newInstance().show(getSupportFragmentManager());
        trackElementClick("申请大神");
    }

    private void openLevel(View v) {
        LevelActivity.start(this);
    }

    private void openMyGroup(View v) {
        Router.openWeb(this, AppConfig.RECRUIT_PAGE_URL, getString(R.string.my_group));
    }

    private void openAccountSecurity(View v) {
        AccountSecurityActivity.start(this);
    }

    private void openPrivacyPolicy(View v) {
        Router.openWeb(this, AppConfig.PRIVACY_POLICY_URL, "隐私协议");
    }

    private static void onUpdateClick(View v) {
    }

    /**
     * A userId of -1 means no user is signed in, and then nothing is logged or sent. The switch
     * state read at click time is both logged and sent.
     */
    private Unit onRoomInvisibleToggled(View v) {
        long userId = UserManager.getInstance().getCurrentUserId();
        if (userId == -1) {
            return null;
        }

        Timber.i("开关：%s", roomInvisibleSwitch.isChecked());
        // Observing with this activity as owner limits the returned LiveData to the activity's
        // lifecycle; the value it emits is ignored.
        UserViewModel.setRoomInvisible(userId, roomInvisibleSwitch.isChecked()).observe(this, aVoid -> {
            // The result is not used
        });
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh and the user reload both need a signed-in user, so both are skipped when the
        // id is -1.
        if (UserManager.getInstance().getCurrentUserId() != -1) {
            PackageControllerUtil.refresh();
        }

        long userId = UserManager.getInstance().getCurrentUserId();
        if (userId != -1) {
            userViewModel.loadUserInfo(userId);
        }
    }

    @Override
    public final void onClick(BaseDialogFragment fragment, int reqCode, int resultCode) {
        if (resultCode != 1001) {
            return;
        }
        fragment.dismissAllowingStateLoss();
        if (reqCode == 0) {
            showLoading(false);
            settingViewModel.submit(false);
        } else if (reqCode == 1) {
            showLoading(false);
            settingViewModel.submit(true);
        }
    }

    private void logout() {
        // Stops the room foreground service by sending it an action intent through startService
        // rather than calling stopService.
        Intent stopIntent = new Intent(this, RoomService.class);
        stopIntent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
        startService(stopIntent);
        adk.a().d();
        CurrentRoomCache.getInstance().clear();
        // 12002 tells the caller that opened this screen with code 12001 that the user signed out.
        // Finishing with a zero transition skips the exit animation.
        setResult(12002);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Sends a click under one fixed event code, with the row's label as the only entry in the map.
     */
    private static void trackElementClick(String elementName) {
        ArrayMap<String, String> eventMap = new ArrayMap<>();
        eventMap.put("element_name", elementName);
        AppEventTrack.getInstance().trackClick("5.7.4.1.62", eventMap);
    }

    /**
     * isLogout is a boxed Boolean that is unboxed in the ternary, so a null would throw; the
     * callers pass only true or false.
     */
    private static void trackSignOutChoice(Boolean isLogout) {
        ArrayMap<String, String> eventMap = new ArrayMap<>();
        eventMap.put("element_name", isLogout ? "登出" : "取消");
        AppEventTrack.getInstance().trackClick("5.7.3.1.63", eventMap);
    }

    /**
     * Runs on the main thread because logout works on the activity, its result and finish.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logoutEvent(LogoutEvent event) {
        logout();
    }

    @Override
    public boolean needEventBus() {
        return true;
    }
}
