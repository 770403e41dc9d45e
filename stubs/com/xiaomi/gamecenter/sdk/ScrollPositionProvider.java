// Stand-in for PanelSwitchHelper's ContentScrollMeasurer: how far the content scrolls when a panel opens.
package com.xiaomi.gamecenter.sdk;

public interface ScrollPositionProvider {
    int adjustPosition(int defaultDistance);

    int getRecyclerViewId();
}
