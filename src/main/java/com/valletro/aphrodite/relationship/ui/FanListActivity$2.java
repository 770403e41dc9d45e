package com.valletro.aphrodite.relationship.ui;

import android.view.View;

import xiaomi.publicview.loadingandretry.OnLoadingAndRetryListener;

/**
 * Loading and retry views of the list: a click on the retry view loads the first page again.
 */
final class FanListActivity$2 extends OnLoadingAndRetryListener {
    final FanListActivity this$0;

    FanListActivity$2(FanListActivity activity) {
        this.this$0 = activity;
    }

    /**
     * Called with the retry view; its click handler is built on this listener and reaches the
     * activity through it.
     */
    @Override
    public final void setRetryEvent(View retryView) {
        retryView.setOnClickListener(new FanListActivity$2$1(this));
    }
}
