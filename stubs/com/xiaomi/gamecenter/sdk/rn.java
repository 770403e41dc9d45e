// Stand-in for PanelSwitchHelper's PanelHeightMeasurer (obfuscated as rn): sync with keyboard, default height, trigger id.
package com.xiaomi.gamecenter.sdk;

public interface rn {
    boolean a();

    int b();

    int c();
}
