package com.xiaomi.gamecenter.sdk;

import android.app.Application;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * The ARouter calls under the short names the app uses: d = openLog, b = openDebug, a(app) =
 * init, a() = getInstance, a(path) = build.
 */
public final class mq {
    private mq() {
    }

    public static void d() {
        ARouter.openLog();
    }

    public static void b() {
        ARouter.openDebug();
    }

    /**
     * openLog and openDebug (d, b) take effect only when called before this. a() and a(path) need
     * init first.
     */
    public static void a(Application application) {
        ARouter.init(application);
    }

    public static ARouter a() {
        return ARouter.getInstance();
    }

    public static Postcard a(String path) {
        return ARouter.getInstance().build(path);
    }
}
