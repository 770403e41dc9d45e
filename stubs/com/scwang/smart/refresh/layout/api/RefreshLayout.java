/*
 * Stand-in for SmartRefreshLayout's layout interface (see RefreshHeader).
 */
package com.scwang.smart.refresh.layout.api;

public interface RefreshLayout {
}
