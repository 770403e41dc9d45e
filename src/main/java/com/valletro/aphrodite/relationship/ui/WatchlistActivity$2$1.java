/*
 * Retry button on the watchlist's error view. It reloads the watchlist from its first page.
 */
package com.valletro.aphrodite.relationship.ui;

import android.view.View;

final class WatchlistActivity$2$1 implements View.OnClickListener {
    final WatchlistActivity$2 this$1;

    WatchlistActivity$2$1(WatchlistActivity$2 retryListener) {
        this.this$1 = retryListener;
    }

    @Override
    public final void onClick(View view) {
        this.this$1.this$0.loadFirstPage();
    }
}
