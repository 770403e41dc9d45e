// Stand-in for PanelSwitchHelper's keyboard utilities (obfuscated as ru): the last keyboard height.
package com.xiaomi.gamecenter.sdk;

import android.content.Context;

public final class ru {
    private ru() {
    }

    /** The soft keyboard's height; the host shows no keyboard, so 0. */
    public static int a(Context context) {
        return 0;
    }
}
