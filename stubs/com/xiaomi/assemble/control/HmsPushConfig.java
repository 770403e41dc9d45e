/*
 * Stand-in for the Xiaomi push SDK's Huawei (HMS) bridge (com.xiaomi.assemble.control.HmsPushConfig).
 * HMS would tie its push connection to the activity; there is no HMS service on this host, so
 * there is nothing to connect and the call does nothing.
 */
package com.xiaomi.assemble.control;

import android.app.Activity;

public final class HmsPushConfig {
    private HmsPushConfig() {
    }

    public static void configActivity(Activity activity) {
    }
}
