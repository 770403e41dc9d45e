package com.valletro.aphrodite.relationship.ui;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;

/**
 * Load-more on the visitor list: it asks for the page after the last loaded visitor.
 */
final class VisitorListActivity$1 implements OnLoadMoreListener {
    final VisitorListActivity this$0;

    VisitorListActivity$1(VisitorListActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public final void onLoadMore() {
        // lastUid is the cursor the activity keeps; 0 here would ask for the first page again.
        this.this$0.presenter.loadVisitors(this.this$0.userId, this.this$0.lastUid, this.this$0.adapter.getPageSize());
    }
}
