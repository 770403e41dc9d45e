/*
 * Cancel button of the unfollow confirmation popup. It records a click event under the id
 * "5.21.1.1.78", with element_name set to the cancel label. It then closes the popup and leaves
 * the follow state unchanged.
 */
package com.valletro.aphrodite.relationship.ui;

import android.view.View;

import com.valletro.aphrodite.common.widget.AppPopupWindow;
import com.valletro.aphrodite.event.AppEventTrack;

import java.util.HashMap;

final class FanListActivity$FanListAdapter$3 implements View.OnClickListener {
    final AppPopupWindow popupWindow;
    final FanListActivity.FanListAdapter adapter;

    FanListActivity$FanListAdapter$3(FanListActivity.FanListAdapter fanListAdapter, AppPopupWindow appPopupWindow) {
        this.adapter = fanListAdapter;
        this.popupWindow = appPopupWindow;
    }

    @Override
    public final void onClick(View view) {
        HashMap<String, String> hashMap = new HashMap<>();
        // The confirm handler logs under the same event id, so element_name is the only value that
        // tells the two buttons apart.
        hashMap.put("element_name", "取消");
        AppEventTrack.getInstance().trackClick("5.21.1.1.78", hashMap);
        this.popupWindow.dismiss();
    }
}
