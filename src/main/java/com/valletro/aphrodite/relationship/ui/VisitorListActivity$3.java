package com.valletro.aphrodite.relationship.ui;

import android.view.View;

import xiaomi.publicview.loadingandretry.OnLoadingAndRetryListener;

/**
 * Loading and retry views of the visitor list: a click on the retry view loads the first page
 * again.
 */
final class VisitorListActivity$3 extends OnLoadingAndRetryListener {
    final VisitorListActivity this$0;

    VisitorListActivity$3(VisitorListActivity activity) {
        this.this$0 = activity;
    }

    /**
     * Called with the retry view; its click handler is built on this listener and reaches the
     * activity through it.
     */
    @Override
    public final void setRetryEvent(View retryView) {
        retryView.setOnClickListener(new VisitorListActivity$3$1(this));
    }
}
