/*
 * Click handler for one row of the fan list, built with that row's user info. A user whose status
 * is 1 only gets a toast. Any other status opens the user profile route for that uid.
 */
package com.valletro.aphrodite.relationship.ui;

import android.view.View;

import com.aphrodite.model.pb.RelationC2S;
import com.valletro.aphrodite.common.base.ToastUtils;
import com.valletro.aphrodite.common.router.Router;
import com.valletro.aphrodite.relationship.R;

final class FanListActivity$FanListAdapter$2 implements View.OnClickListener {
    final FanListActivity.FanListAdapter adapter;
    final RelationC2S.RelationUserInfo info;

    FanListActivity$FanListAdapter$2(FanListActivity.FanListAdapter fanListAdapter, RelationC2S.RelationUserInfo relationUserInfo) {
        this.adapter = fanListAdapter;
        this.info = relationUserInfo;
    }

    @Override
    public final void onClick(View view) {
        // Status 1 marks a cancelled account.
        if (this.info.getStatus() == 1) {
            ToastUtils.showToast(R.string.user_account_cancel_toast);
        } else {
            // The owning activity (the adapter's this$0) is passed as the context for opening the
            // profile.
            Router.openUserProfileDefault("/account/userProfile", this.info.getUid(), this.adapter.this$0);
        }
    }
}
