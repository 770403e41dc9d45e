// Stand-in for PanelSwitchHelper's OnPanelChangeListener (obfuscated as rq): keyboard, none, panel, panel size.
package com.xiaomi.gamecenter.sdk;

public interface rq {
    void a();

    void b();

    void a(ry panelView);

    void a(ry panelView, boolean portrait, int oldWidth, int oldHeight, int width, int height);
}
