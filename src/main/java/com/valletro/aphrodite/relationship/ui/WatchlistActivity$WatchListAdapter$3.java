/*
 * Cancel button of the watchlist's unfollow popup. It records a click under the event id
 * "5.21.1.1.78", with element_name set to the cancel label, then closes the popup without
 * unfollowing.
 */
package com.valletro.aphrodite.relationship.ui;

import android.view.View;

import com.valletro.aphrodite.common.widget.AppPopupWindow;
import com.valletro.aphrodite.event.AppEventTrack;

import java.util.HashMap;

final class WatchlistActivity$WatchListAdapter$3 implements View.OnClickListener {
    final AppPopupWindow popupWindow;
    final WatchlistActivity.WatchListAdapter adapter;

    WatchlistActivity$WatchListAdapter$3(WatchlistActivity.WatchListAdapter watchListAdapter, AppPopupWindow appPopupWindow) {
        this.adapter = watchListAdapter;
        this.popupWindow = appPopupWindow;
    }

    @Override
    public final void onClick(View view) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("element_name", "取消");
        AppEventTrack.getInstance().trackClick("5.21.1.1.78", hashMap);
        // Dismissing is the only effect on the screen; no request is sent.
        this.popupWindow.dismiss();
    }
}
