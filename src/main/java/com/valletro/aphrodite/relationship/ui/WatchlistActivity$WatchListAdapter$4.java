/*
 * Confirm button of the watchlist's unfollow popup. It logs the click under the shared event id,
 * closes the popup, and asks the activity's presenter to unfollow the captured user.
 */
package com.valletro.aphrodite.relationship.ui;

import android.view.View;

import com.valletro.aphrodite.common.widget.AppPopupWindow;
import com.valletro.aphrodite.event.AppEventTrack;

import java.util.HashMap;

final class WatchlistActivity$WatchListAdapter$4 implements View.OnClickListener {
    final long uid;
    final AppPopupWindow popupWindow;
    final WatchlistActivity.WatchListAdapter adapter;

    WatchlistActivity$WatchListAdapter$4(WatchlistActivity.WatchListAdapter watchListAdapter, AppPopupWindow appPopupWindow, long j) {
        this.adapter = watchListAdapter;
        this.popupWindow = appPopupWindow;
        // The uid is bound when the popup is built, so the confirm always acts on the row that
        // opened it.
        this.uid = j;
    }

    @Override
    public final void onClick(View view) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("element_name", "确定");
        AppEventTrack.getInstance().trackClick("5.21.1.1.78", hashMap);
        this.popupWindow.dismiss();
        // The current user comes from the activity's userId, and the target is the captured uid.
        this.adapter.this$0.presenter.unfollow(this.uid, this.adapter.this$0.userId);
    }
}
