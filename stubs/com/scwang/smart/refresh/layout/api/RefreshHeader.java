/*
 * Stand-in for SmartRefreshLayout's header type. The published SmartRefreshLayout AARs are built
 * against the old support library and do not link with AndroidX, so the members the app calls
 * stand here.
 */
package com.scwang.smart.refresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();
}
