package com.valletro.aphrodite.relationship.ui;

import android.view.View;

/**
 * Click handler for the fan list's retry view; it holds the enclosing retry listener only to reach
 * the activity.
 */
final class FanListActivity$2$1 implements View.OnClickListener {
    final FanListActivity$2 this$1;

    FanListActivity$2$1(FanListActivity$2 retryListener) {
        this.this$1 = retryListener;
    }

    // Retry from the error view reloads the first page.
    @Override
    public final void onClick(View view) {
        // Retrying restarts from the first page, so the page counter and cursor are reset rather
        // than resuming.
        this.this$1.this$0.loadFirstPage();
    }
}
