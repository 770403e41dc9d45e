/*
 * Item click handler for the visitor list. It opens the tapped visitor's profile and records the
 * click. It then clears that row's new-visit highlight.
 */
package com.valletro.aphrodite.relationship.ui;

import android.view.View;

import com.aphrodite.model.pb.RelationC2S;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valletro.aphrodite.common.base.ToastUtils;
import com.valletro.aphrodite.common.router.Router;
import com.valletro.aphrodite.relationship.R;

final class VisitorListActivity$2 implements OnItemClickListener {
    final VisitorListActivity this$0;

    VisitorListActivity$2(VisitorListActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public final void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
        // getItemOrNull yields null for a position that no longer has data, so a stale click does
        // nothing.
        RelationC2S.RelationUserInfo info = (RelationC2S.RelationUserInfo) this.this$0.adapter.getItemOrNull(i);
        if (info == null) {
            return;
        }
        // A status of 1 stops here, with no navigation and no tracking.
        if (info.getStatus() == 1) {
            ToastUtils.showToast(R.string.user_account_cancel_toast);
            return;
        }
        Router.openUserProfileDefault("/account/userProfile", info.getUid(), null);
        this.this$0.trackClick("来访列表页用户条目点击", "5.31.0.1.233");
        // Clear the new-visit highlight once the visitor has been opened.
        if (info.hasNewVisitFlag() && info.getNewVisitFlag()) {
            // The row message is immutable, so a copy with the flag cleared replaces it in the
            // adapter's data.
            this.this$0.adapter.getData().set(i, info.toBuilder().setNewVisitFlag(false).build());
            // Payload 1 sends the rebind to the adapter's payload overload of convert. That
            // overload redraws only the highlight, not the whole row.
            this.this$0.adapter.notifyItemChanged(i, Integer.valueOf(1));
        }
    }
}
