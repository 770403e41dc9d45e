/*
 * Shows a consent dialog at launch until the user agrees, then starts the app's services before
 * handing off to SplashActivity. onCreate sets the window background and calls
 * showPermissionDialog. That method either builds the dialog, with link spans on the agreement and
 * policy titles, or goes straight to initSdks when consent is already stored. Agreeing stores the
 * consent time and runs initSdks, while refusing finishes the activity. initSdks runs the full
 * setup only in the main process and registers autoLogin, buildUidPair and clearUserData as
 * callbacks with other components, then starts SplashActivity and finishes.
 */
package com.valletro.aphrodite;

import android.content.Intent;
import android.net.http.HttpResponseCache;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import androidx.core.util.Pair;

import com.mi.milink.sdk.base.os.info.DeviceDash;
import com.valletro.aphrodite.account.auth.LoginSdk;
import com.valletro.aphrodite.account.upload.LogReport;
import com.valletro.aphrodite.common.AppConfig;
import com.valletro.aphrodite.common.Constants;
import com.valletro.aphrodite.common.LogoutHelper;
import com.valletro.aphrodite.common.base.BaseCompatActivity;
import com.valletro.aphrodite.common.data.manager.AccountManager;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.data.model.Account;
import com.valletro.aphrodite.common.data.model.User;
import com.valletro.aphrodite.common.data.share.PreferencesManager;
import com.valletro.aphrodite.common.data.share.SharedPreferenceUtils;
import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.valletro.aphrodite.common.utils.LogInfo;
import com.valletro.aphrodite.common.utils.PackageControllerUtil;
import com.valletro.aphrodite.common.utils.SystemUtil;
import com.valletro.aphrodite.common.utils.log.FileLogTree;
import com.valletro.aphrodite.common.utils.log.ReleaseLogTree;
import com.valletro.aphrodite.common.utils.log.TLog;
import com.valletro.aphrodite.common.widget.BaseDialog;
import com.valletro.aphrodite.event.AppEventTrack;
import com.valletro.aphrodite.im.MessageCentral;
import com.valletro.aphrodite.order.OrderManager;
import com.valletro.aphrodite.push.MiPushManager;
import com.valletro.aphrodite.ui.SplashActivity;
import com.valletro.aphrodite.ui.widget.NoOutOfMemorySpan;
import com.valletro.upgrade.aphrodite.UpdatePackageConstant;
import com.voicefeature.voicelibrary.FeatureManager;
import com.xiaomi.audioengine.IFlyTekAudioManager;
import com.xiaomi.gamecenter.sdk.acc;
import com.xiaomi.gamecenter.sdk.afr;
import com.xiaomi.gamecenter.sdk.RequestSender;
import com.xiaomi.gamecenter.sdk.agi;
import com.xiaomi.gamecenter.sdk.agr;
import com.xiaomi.gamecenter.sdk.agz;
import com.xiaomi.gamecenter.sdk.aie;
import com.xiaomi.gamecenter.sdk.alk;
import androidx.core.content.ContextCompat;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class SplashOneActivity extends BaseCompatActivity {
    /**
     * Kept in a field so onPermissionAgreed can dismiss the dialog after initSdks has run.
     */
    private BaseDialog permissionDialog;
    /**
     * Static so that the auto-login observer is registered only once per process, even when this
     * activity is created again. autoLogin stays attached through observeForever and is not
     * removed here.
     */
    private static boolean autoLoginObserved;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(SplashOneActivity.this, R.drawable.ic_login_background));

        showPermissionDialog(getString(R.string.permission_desc), 0);
    }

    private void showPermissionDialog(String permisson, long permissionTime) {
        // The dialog shows only while the stored time is negative. onPermissionAgreed stores 0, so
        // every later launch skips directly to initSdks.
        if (PreferencesManager.getInstance().getLastPermissionTime() < 0) {
            String desc;
            // An empty message falls back to the default permission text from resources.
            if (TextUtils.isEmpty(permisson)) {
                desc = getString(R.string.permission_desc);
            } else {
                desc = permisson;
            }
            SpannableStringBuilder spannableString = new SpannableStringBuilder(desc);
            try {
                // Each marker is six characters long, including the two book-title brackets, so
                // index to index+6 covers the whole bracketed title. If a marker is absent,
                // indexOf gives -1 and setSpan throws; the catch logs it, any remaining span in
                // this block is skipped, and the dialog is still shown.
                int index = desc.indexOf("《用户协议》");
                int index2 = desc.indexOf("《隐私政策》");
                spannableString.setSpan(new NoOutOfMemorySpan(this, AppConfig.userAgreementUrl, "用户协议", R.color.color_0099FF, false, false), index, index + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new NoOutOfMemorySpan(this, AppConfig.privacyPolicyUrl, "隐私政策", R.color.color_0099FF, false, false), index2, index2 + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                LogInfo.log("设置span错误" + e.toString());
            }
            // A separate try keeps the greeting span independent of the link spans above. The
            // greeting is seven characters long, including the full-width colon, and its span gets
            // an empty URL and label with its own colour.
            try {
                int index3 = desc.indexOf("欢迎您的使用：");
                spannableString.setSpan(new NoOutOfMemorySpan(this, "", "", R.color.text_color_black_90, false, true), index3, index3 + 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                LogInfo.log("设置span错误" + e.toString());
            }
            // The dialog is built with cancelable set to false, so the user is meant to leave
            // through one of its two buttons. Agreeing continues setup, and refusing closes the
            // activity.
            permissionDialog = new BaseDialog.Builder(this, getResources().getDimensionPixelOffset(R.dimen.view_dimen_130))
                    .setMessage(spannableString, false)
                    .setTitle(getString(R.string.permission_title))
                    .setCancelable(false)
                    .setMessageSize(R.dimen.text_font_size_33)
                    .setTitileSize(R.dimen.text_font_size_48)
                    .setMessageWrapperPadding(R.dimen.view_dimen_89)
                    .setMessageWrapperHeight(R.dimen.view_dimen_320)
                    .setPositiveButton("好的", (view, dialog) -> {
                        onPermissionAgreed(0L, view, dialog);
                    })
                    .setNegativeButton("不同意，退出", (view, dialog) -> {
                        onPermissionRefused(view, dialog);
                    }).setOnLargeMode(true).create();
            Map<String, Object> kv = new HashMap<>();
            permissionDialog.show();
        } else {
            initSdks();
        }
    }

    private void onPermissionAgreed(long permissionTime, View view, BaseDialog dialog) {

        LogInfo.log("SMSDK","弹窗点击确定，初始化数美");
        // Storing a non-negative time is what prevents the dialog from showing on the next launch,
        // through the check in showPermissionDialog.
        PreferencesManager.getInstance().setLastPermissionTime(permissionTime);

        LogInfo.log("setLastPermissionTime:" + permissionTime);

        initSdks();
        // initSdks has already called finish(). The dismiss still runs afterward because finish
        // only schedules the activity to close.
        permissionDialog.dismiss();
    }

    private void onPermissionRefused(View view, BaseDialog dialog) {
        // Refusal stores nothing, so the dialog appears again on the next launch.
        finish();
    }

    private void initSdks() {
        // Secondary processes only set up push; the full init runs in the main process
        if (!getApplicationContext().getPackageName().equals(SystemUtil.getProcessName(this))) {
            // Only push is set up in a non-main process. The main process is the one whose process
            // name equals the package name.
            new MiPushManager().init(getApplicationContext());
            return;
        }
        agz.a();
        //科大讯飞SDK初始化

        IFlyTekAudioManager.initManager(getApplication(), "appid=" + Constants.appKey);

        // Planted before the rest of the setup, so later steps, including logDeviceInfo, log
        // through both trees.
        Timber.plant(new ReleaseLogTree(), new FileLogTree());

        UpdatePackageConstant.setPackageType(PackageControllerUtil.getPackageType());

        AndroidThreeTen.init(getApplicationContext());
        RequestSender.getInstance().connect(Constants.channelType, AppContextProvider.get(), getApplication());
        // The static flag guards only the observer registration. Every other step in initSdks runs
        // each time the method is called in the main process.
        if (!autoLoginObserved) {
            autoLoginObserved = true;
            agi.a().b().observeForever(this::autoLogin);
        }
        new MiPushManager().init(getApplicationContext());
        OrderManager.getInstance().init();
        LoginSdk.init(getApplication());
        LogInfo.log("Channel is " + Constants.getChannel());
        AppEventTrack.getInstance().init(getApplicationContext(), PackageControllerUtil.getPackageType(), Constants.getChannel(), alk.b);
        // buildUidPair returns null when no user is current, so the provider then supplies no uid
        // pair.
        AppEventTrack.getInstance().addParamsProvider(() -> buildUidPair());
        aie.a(TrackMapProvider.create());
        // clearUserData is handed to LogoutHelper as the callback to run at logout.
        LogoutHelper.setLogoutCallback(this::clearUserData);
        File httpCacheDir = new File(getCacheDir().getAbsolutePath(), "http");
        try {
            // 128 * 1024 * 1024 = 134,217,728 bytes, so the cache in the http folder under the app
            // cache directory is capped at 128 MiB. An IOException is printed, and setup continues
            // without the cache.
            HttpResponseCache.install(httpCacheDir, 128 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
        afr.a.b();
        agr.a(getApplication());
        TLog.info("current env type:%s", Constants.channelType.name());
        logDeviceInfo();
        FeatureManager.processEvent(0, null);
        LogReport.uploadCrashLogs(getApplicationContext());
        // finish() right after starting SplashActivity takes this screen off the back stack. The
        // launch extras (a relaunched link's route_url) go on with it to the main screen.
        startActivity(new Intent(this,SplashActivity.class).putExtras(getIntent()));
        finish();
    }

    private void autoLogin(Boolean isLogout) {
        // A null value carries no logout state and is ignored.
        if (isLogout == null) {
            return;
        }
        // Only a false value with a current account leads to a call with the user id as a string,
        // the service key and the service token. A true value does nothing here.
        if (!isLogout) {
            Account account = AccountManager.getInstance().getCurrentAccount();
            if (null != account) {
                agi.a().a(getApplicationContext(),
                        String.valueOf(account.getUserId()),
                        account.getServiceKey(),
                        account.getServiceToken(),
                        AppContextProvider.get());
            }
        }
    }

    /**
     * Returns the key uid with the current user's id as a string; for example, id 42 gives the
     * pair (uid, "42"). It returns null when there is no current user.
     */
    private static Pair buildUidPair() {
        User user = UserManager.getInstance().getCurrentUser();
        if (user != null) {
            return new Pair<String, String>("uid", String.valueOf(user.getId()));
        }
        return null;
    }

    /**
     * Clears stored messages, user and account state, closes the request connection, wipes both
     * preference stores and unregisters push. It runs through the callback registered with
     * LogoutHelper in initSdks.
     */
    private void clearUserData() {
        MessageCentral.getInstance().deleteAll();
        UserManager.getInstance().clean();
        AccountManager.getInstance().clean();
        RequestSender.getInstance().close();
        agi.a().d();
        PreferencesManager.getInstance().clear(getApplicationContext());
        SharedPreferenceUtils.clear(getApplicationContext());
        MiPushClient.unregisterPush(getApplicationContext());
        acc.b();
    }
    private void logDeviceInfo() {
        try{
            // The device info string is logged after the version name and code. Any exception is
            // printed and swallowed, so this logging step cannot stop initSdks before it starts
            // SplashActivity.
            String res = DeviceDash.getInstance().updateDeviceInfo();
            Timber.i("versionName: %s",SystemUtil.getVersionName(getApplicationContext()));
            Timber.i("versionCode: %s",SystemUtil.getVersionCode(getApplicationContext()));

            Timber.i(res);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
