/*
 * Click handler for one watchlist row, built with that row's user info. A status of 1 shows the
 * cancelled-account toast. Any other status opens that user's profile.
 */
package com.valletro.aphrodite.relationship.ui;

import android.view.View;

import com.aphrodite.model.pb.RelationC2S;
import com.valletro.aphrodite.common.base.ToastUtils;
import com.valletro.aphrodite.common.router.Router;
import com.valletro.aphrodite.relationship.R;

final class WatchlistActivity$WatchListAdapter$2 implements View.OnClickListener {
    final RelationC2S.RelationUserInfo info;
    final WatchlistActivity.WatchListAdapter adapter;

    WatchlistActivity$WatchListAdapter$2(WatchlistActivity.WatchListAdapter watchListAdapter, RelationC2S.RelationUserInfo relationUserInfo) {
        this.adapter = watchListAdapter;
        this.info = relationUserInfo;
    }

    @Override
    public final void onClick(View view) {
        if (this.info.getStatus() == 1) {
            ToastUtils.showToast(R.string.user_account_cancel_toast);
        } else {
            // The profile is opened with the clicked view's own context, while the fan list passes
            // its activity instead.
            Router.openUserProfileDefault("/account/userProfile", this.info.getUid(), view.getContext());
        }
    }
}
