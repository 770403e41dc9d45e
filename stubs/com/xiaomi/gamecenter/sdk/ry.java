// Stand-in for PanelSwitchHelper's IPanelView (obfuscated as ry): the id of the view that opens the panel.
package com.xiaomi.gamecenter.sdk;

public interface ry {
    int getBindingTriggerViewId();
}
