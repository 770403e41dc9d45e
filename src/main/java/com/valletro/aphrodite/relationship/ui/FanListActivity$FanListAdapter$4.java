/*
 * Confirm button of the unfollow confirmation popup. It logs the click, closes the popup, and asks
 * the activity's presenter to unfollow the user captured when the popup was built.
 */
package com.valletro.aphrodite.relationship.ui;

import android.view.View;

import com.valletro.aphrodite.common.widget.AppPopupWindow;
import com.valletro.aphrodite.event.AppEventTrack;

import java.util.HashMap;

final class FanListActivity$FanListAdapter$4 implements View.OnClickListener {
    final long uid;
    final AppPopupWindow popupWindow;
    final FanListActivity.FanListAdapter adapter;

    FanListActivity$FanListAdapter$4(FanListActivity.FanListAdapter fanListAdapter, AppPopupWindow appPopupWindow, long j) {
        this.adapter = fanListAdapter;
        this.popupWindow = appPopupWindow;
        // The uid is fixed when the listener is created, so the popup always acts on the row that
        // opened it.
        this.uid = j;
    }

    @Override
    public final void onClick(View view) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("element_name", "确定");
        AppEventTrack.getInstance().trackClick("5.21.1.1.78", hashMap);
        this.popupWindow.dismiss();
        // The unfollow is sent only after the popup is dismissed, and it passes the activity's
        // userId as the acting user.
        this.adapter.this$0.presenter.unfollow(this.uid, this.adapter.this$0.userId);
    }
}
