/*
 * Retry button on the visitor list's error view. It restarts loading from the first page through
 * the activity.
 */
package com.valletro.aphrodite.relationship.ui;

import android.view.View;

final class VisitorListActivity$3$1 implements View.OnClickListener {
    final VisitorListActivity$3 this$1;

    VisitorListActivity$3$1(VisitorListActivity$3 retryListener) {
        this.this$1 = retryListener;
    }

    @Override
    public final void onClick(View view) {
        this.this$1.this$0.loadFirstPage();
    }
}
