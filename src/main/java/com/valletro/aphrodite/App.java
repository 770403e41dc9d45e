/*
 * Runs the app's process-wide startup. attachBaseContext runs first and installs crash capture, so
 * failures during onCreate are already recorded. onCreate configures the customer-service SDK in
 * every process; a secondary process then sets up only push and returns. The main process
 * continues through logging, screen density scaling, networking, routing, images, database, push,
 * login, upgrade checks and tracking, in that order. The static instance, the relogin observer and
 * the logout hook are set only in the main process. logoutAll tears that state down when the
 * logout helper fires.
 */
package com.valletro.aphrodite;

import android.content.Context;
import android.net.http.HttpResponseCache;
import android.util.DisplayMetrics;

import androidx.core.util.Pair;
import androidx.multidex.MultiDexApplication;

import com.mi.milink.sdk.base.os.info.DeviceDash;
import com.valletro.aphrodite.account.auth.LoginSdk;
import com.valletro.aphrodite.account.upload.LogReport;
import com.valletro.aphrodite.common.AppConfig;
import com.valletro.aphrodite.common.AppsFlyerManager;
import com.valletro.aphrodite.common.Constants;
import com.valletro.aphrodite.common.LogoutHelper;
import com.valletro.aphrodite.common.customservice.CustomServiceManager;
import com.valletro.aphrodite.common.data.db.DatabaseManager;
import com.valletro.aphrodite.common.data.manager.AccountManager;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.data.model.Account;
import com.valletro.aphrodite.common.data.model.User;
import com.valletro.aphrodite.common.data.share.PreferencesManager;
import com.valletro.aphrodite.common.data.share.SharedPreferenceUtils;
import com.valletro.aphrodite.common.router.Router;
import com.valletro.aphrodite.common.rpc.milink.ChannelType;
import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.valletro.aphrodite.common.utils.ConfigUtil;
import com.valletro.aphrodite.common.utils.LogInfo;
import com.valletro.aphrodite.common.utils.ScreenFitManager;
import com.valletro.aphrodite.common.utils.SystemUtil;
import com.valletro.aphrodite.common.utils.log.FileLogTree;
import com.valletro.aphrodite.common.utils.log.ReleaseLogTree;
import com.valletro.aphrodite.common.utils.log.TLog;
import com.valletro.aphrodite.event.AppEventTrack;
import com.valletro.aphrodite.im.MessageCentral;
import com.valletro.aphrodite.order.OrderManager;
import com.valletro.aphrodite.push.MiPushManager;
import com.valletro.aphrodite.utils.FrescoMemoryCacheSupplier;
import com.valletro.aphrodite.utils.GlideImageLoader;
import com.valletro.upgrade.aphrodite.UpgradeTool;
import com.valletro.upgrade.aphrodite.util.AppActivityManager;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.event.EventProcessFactory;
import com.qiyukf.unicorn.api.event.SDKEvents;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.voicefeature.voicelibrary.FeatureManager;
import com.xiaomi.audioengine.IFlyTekAudioManager;
import com.xiaomi.gamecenter.sdk.acc;
import com.xiaomi.gamecenter.sdk.afr;
import com.xiaomi.gamecenter.sdk.RequestSender;
import com.xiaomi.gamecenter.sdk.agi;
import com.xiaomi.gamecenter.sdk.agr;
import com.xiaomi.gamecenter.sdk.agz;
import com.xiaomi.gamecenter.sdk.aie;
import com.xiaomi.gamecenter.sdk.ajv;
import com.xiaomi.gamecenter.sdk.ale;
import com.xiaomi.gamecenter.sdk.alk;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import androidx.core.content.ContextCompat;
import xcrash.ICrashCallback;
import com.facebook.common.internal.Preconditions;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.io.IOException;

import timber.log.Timber;

import xcrash.XCrash;

import xiaomi.publicview.loadingandretry.LoadingAndRetryManager;

public class App extends MultiDexApplication {
    /**
     * Assigned only in the main process, partway through onCreate; in other processes, and before
     * that point, getInstance returns null.
     */
    private static App instance;

    static {
        // Runs once when the class loads, before any onCreate, so every refresh layout gets this
        // header. Three color resources are resolved through the header's context into its color
        // scheme.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public final RefreshHeader createRefreshHeader(Context context, com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
                MaterialHeader header = new MaterialHeader(context);
                int[] colorResIds = {R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimaryDark};
                Context headerContext = header.getContext();
                int[] colors = new int[3];
                for (int i = 0; i < 3; i++) {
                    colors[i] = ContextCompat.getColor(headerContext, colorResIds[i]);
                }
                return header.setColorSchemeColors(colors);
            }
        });
    }

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ConfigUtil.application = this;
        AppContextProvider.init(this);
        // TEST and DEV channels use the test key, and every other channel uses the release key.
        // This step sits before the process check, so each process configures the SDK.
        if (Constants.channelType == ChannelType.TEST || Constants.channelType == ChannelType.DEV) {
            Timber.e("qiyu app key %s", AppConfig.CustomService.TEST_APP_KEY);
            Unicorn.config(this, AppConfig.CustomService.TEST_APP_KEY, createYsfOptions(), new GlideImageLoader(this));
        } else {
            Timber.e("qiyu app key %s", AppConfig.CustomService.RELEASE_APP_KEY);
            Unicorn.config(this, AppConfig.CustomService.RELEASE_APP_KEY, createYsfOptions(), new GlideImageLoader(this));
        }
        // Compares the package name with the current process name. Only the main process matches;
        // any other process starts push and skips the rest of startup.
        if (!getApplicationContext().getPackageName().equals(SystemUtil.getProcessName(this))) {
            new MiPushManager();
            MiPushManager.init(this);
            return;
        }
        agz.a();
        // Errors that RxJava cannot deliver to a subscriber are only logged here, instead of
        // reaching the thread's uncaught-exception handler and crashing the process.
        Consumer<Throwable> errorHandler = throwable -> onUndeliverableException(throwable);
        if (RxJavaPlugins.isLockdown()) {
            throw new IllegalStateException("Plugins can't be changed anymore");
        }
        RxJavaPlugins.setErrorHandler(errorHandler);
        IFlyTekAudioManager.initManager(this, "appid=" + Constants.appKey);
        ale.a();
        // agz.a() here is paired with agz.b() in onTerminate.
        ale.a(() -> initPlugins());
        instance = this;
        Timber.plant(new ReleaseLogTree(), new FileLogTree());
        // The next block overwrites the application's DisplayMetrics in place so that a 360dp
        // design width spans the screen; it saves the original values on the manager first.
        AndroidThreeTen.init(this);
        // Rescale the display metrics so that a design width of 360dp fills the screen.
        ScreenFitManager manager = ScreenFitManager.getInstance();
        ScreenFitManager.Fit fit = manager.fit = ScreenFitManager.Fit.WIDTH;
        manager.designWidth = 360.0F;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        manager.screenHeight = displayMetrics.heightPixels;
        manager.screenWidth = displayMetrics.widthPixels;
        float density = displayMetrics.density;
        manager.fontScale = displayMetrics.scaledDensity / density;
        manager.originalDensityDpi = displayMetrics.densityDpi;
        manager.originalDensity = displayMetrics.density;
        manager.originalScaledDensity = displayMetrics.scaledDensity;
        // fit was just set to WIDTH, so only this branch runs. Example: a 1080x2340 px screen
        // gives targetDensity 1080/360 = 3.0 and targetDensityDpi 480; with original density and
        // scaledDensity both 2.75, fontScale is 1.0 and targetScaledDensity is 3.0. Using the
        // shorter side keeps the result the same in either orientation.
        if (fit == ScreenFitManager.Fit.WIDTH) {
            manager.targetDensity = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) / 360.0F;
            manager.targetDensityDpi = (int) (manager.targetDensity * 160.0F);
            manager.targetScaledDensity = manager.fontScale * manager.targetDensity;
        } else {
            manager.targetDensity = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels) / 360.0F;
            manager.targetDensityDpi = (int) (manager.targetDensity * 160.0F);
            manager.targetScaledDensity = manager.fontScale * manager.targetDensity;
        }
        // Writing back to the shared metrics makes the scaled density apply to resources read from
        // this point on.
        displayMetrics.density = manager.targetDensity;
        displayMetrics.densityDpi = manager.targetDensityDpi;
        displayMetrics.scaledDensity = manager.targetScaledDensity;
        LoadingAndRetryManager.Companion companion = LoadingAndRetryManager.b;
        LoadingAndRetryManager.Companion.a(R.layout.layout_loading);
        LoadingAndRetryManager.Companion.b(R.layout.layout_error);
        LoadingAndRetryManager.Companion.c(R.layout.layout_empty);
        // Network connection setup needs the channel type, so it follows the configuration above.
        RequestSender.getInstance().connect(Constants.channelType, AppContextProvider.getConfig(), this);
        Router.initialize(this, true);
        ImagePipelineConfig.Builder pipelineBuilder = ImagePipelineConfig.newBuilder(this);
        pipelineBuilder.setBitmapMemoryCacheParamsSupplier(Preconditions.checkNotNull(new FrescoMemoryCacheSupplier()));
        // Downsampling lets Fresco decode images at reduced size rather than full resolution.
        pipelineBuilder.setDownsampleEnabled(true);
        Fresco.initialize(this, pipelineBuilder.build());
        // Activity lifecycle events are reported to AppActivityManager for every activity created
        // after this point.
        registerActivityLifecycleCallbacks(AppActivityManager.getInstance());
        DatabaseManager.getInstance().init(this);
        // observeForever has no lifecycle owner and is not removed here, so every state emitted
        // for the rest of the process reaches reloginIfNeeded.
        agi.a().b().observeForever(state -> reloginIfNeeded(state));
        AppRouterRegister.registerRoutes();
        new MiPushManager();
        MiPushManager.init(this);
        OrderManager.getInstance().init();
        LoginSdk.init(this);
        UpgradeTool.Builder builder = new UpgradeTool.Builder();
        builder.autoCheck = true;
        UpgradeTool.init(this, builder.build());
        LogInfo.log("Channel is " + Constants.getChannel());
        AppEventTrack.getInstance().init(this, true, Constants.getChannel(), alk.b);
        // The provider adds a uid parameter only while a user is signed in, and returns null
        // otherwise.
        AppEventTrack.getInstance().addParamsProvider(() -> getUidPair());
        aie.a(TrackMapProvider.getInstance());
        LogoutHelper.register(() -> logoutAll());
        try {
            // 134217728 bytes is 128 * 1024 * 1024, a 128 MiB cache stored in the cache
            // directory's http folder. An IOException is printed and startup goes on without the
            // cache.
            HttpResponseCache.install(new File(getCacheDir().getAbsolutePath(), "http"), 134217728L);
        } catch (IOException e) {
            e.printStackTrace();
        }
        afr.a.b();
        agr.a(this);
        AppsFlyerManager.initAppsFlyer(this);
        TLog.info("current env type:%s", Constants.channelType.name());
        // A failure while gathering or logging device and version info is printed and does not
        // stop startup.
        try {
            String str = DeviceDash.getInstance().updateDeviceInfo();
            Timber.i("versionName: %s", SystemUtil.getVersionName(getApplicationContext()));
            Timber.i("versionCode: %s", SystemUtil.getVersionCode(getApplicationContext()));
            Timber.i(str);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        FeatureManager.processEvent(0, null);
        // Crash logs left by an earlier run are uploaded at each startup, as well as from the
        // crash callback.
        LogReport.uploadCrashLogs(this);
    }

    /**
     * Logs the throwable at debug level and does nothing else; the throws clause matches
     * Consumer.accept.
     */
    private static void onUndeliverableException(Throwable th) throws Exception {
        Timber.d("Undeliverable exception received, not sure what to do : %s", th.toString());
    }

    private void initPlugins() {
        ajv.a(this);
    }

    /**
     * Field initializers run while the object is constructed, before the framework calls
     * attachBaseContext, so this callback is already set when it is passed to xCrash.
     */
    private ICrashCallback crashCallback = new ICrashCallback() {
        @Override
        public final void onCrash(String str, String emergency) throws Exception {
            LogInfo.log("应用异常 日志路径： " + str);
            LogReport.uploadCrashLogs(App.this);
        }
    };

    @Override
    public void attachBaseContext(Context context) {
        // xCrash starts here rather than in onCreate so that crashes during onCreate are captured
        // too. One callback serves Java, ANR and native crashes, and at most two logs of each kind
        // are kept under files/crash_log.
        super.attachBaseContext(context);
        XCrash.InitParameters initParameters = new XCrash.InitParameters();
        ICrashCallback callback = this.crashCallback;
        initParameters.setJavaCallback(callback);
        initParameters.setAnrCallback(callback);
        initParameters.setNativeCallback(callback);
        initParameters.setLogDir(new File(context.getFilesDir(), "crash_log").getAbsolutePath());
        initParameters.setNativeLogCountMax(2);
        initParameters.setAnrLogCountMax(2);
        initParameters.setJavaLogCountMax(2);
        XCrash.init(this, initParameters);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void onTerminate() {
        // Android does not call onTerminate on production devices, so agz.b() is not a dependable
        // cleanup step.
        super.onTerminate();
        agz.b();
    }

    /**
     * Only an explicit false triggers a relogin. It uses the stored account's user id, service
     * key, service token and config; null, true or no current account does nothing.
     */
    private void reloginIfNeeded(Boolean bool) {
        if (bool == null) {
            return;
        }
        if (!bool.booleanValue()) {
            Account currentAccount = AccountManager.getInstance().getCurrentAccount();
            if (currentAccount != null) {
                agi.a().a(this, String.valueOf(currentAccount.getUserId()), currentAccount.getServiceKey(), currentAccount.getServiceToken(), AppContextProvider.getConfig());
            }
        }
    }

    /**
     * Builds the customer-service SDK options: a centered title, title and tip bars in ARGB -1
     * (0xFFFFFFFF, opaque white), and tip text in -16777216 (0xFF000000, opaque black).
     */
    private YSFOptions createYsfOptions() {
        YSFOptions ySFOptions = new YSFOptions();
        ySFOptions.uiCustomization = new UICustomization();
        ySFOptions.uiCustomization.titleCenter = true;
        ySFOptions.uiCustomization.titleBackgroundColor = -1;
        ySFOptions.uiCustomization.titleBarStyle = 0;
        ySFOptions.uiCustomization.topTipBarBackgroundColor = -1;
        ySFOptions.uiCustomization.topTipBarTextColor = -16777216;
        ySFOptions.sdkEvents = new SDKEvents();
        ySFOptions.sdkEvents.eventProcessFactory = new EventProcessFactory() {
            @Override
            public UnicornEventBase eventOf(int eventType) {
                // Only event type 1 triggers an action: sending pending messages is scheduled
                // through agz.a with 500.0f. Every event type returns null.
                if (eventType == 1) {
                    agz.a(new Runnable() {
                        @Override
                        public final void run() {
                            CustomServiceManager.sendPendingMessage();
                        }
                    }, 500.0f);
                    return null;
                }
                return null;
            }
        };
        return ySFOptions;
    }

    private static Pair getUidPair() {
        User currentUser = UserManager.getInstance().getCurrentUser();
        if (currentUser != null) {
            return new Pair("uid", String.valueOf(currentUser.getId()));
        }
        return null;
    }

    /**
     * Clears stored messages, user and account, closes the request connection, then wipes
     * preferences, unregisters push and logs out of the customer-service SDK.
     */
    private void logoutAll() {
        MessageCentral.getInstance().deleteAll();
        UserManager.getInstance().clean();
        AccountManager.getInstance().clean();
        RequestSender.getInstance().close();
        agi.a().d();
        PreferencesManager.getInstance().clear(this);
        SharedPreferenceUtils.clear(this);
        MiPushClient.unregisterPush(this);
        acc.b();
        Unicorn.logout();
    }
}
