package com.xiaomi.gamecenter.sdk;

import com.alibaba.android.arouter.facade.Postcard;

/** ARouter's entry under the app's name: init, then build a route. */
public final class NavigationHelper {
    private NavigationHelper() {
    }

    /**
     * Call this before any build, as the class comment orders.
     */
    public static void init() {
        mq.a();
    }

    public static Postcard build(String path) {
        return mq.a(path);
    }
}
