/*
 * Holds a content view and an empty view and shows one at a time. The empty view starts hidden
 * when added, so the content shows until showEmpty is called.
 */
package com.valletro.aphrodite.common.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** Shows either its content view or its empty view. */
public class StatefulLayout extends FrameLayout {
    private View contentView;
    private View emptyView;

    public StatefulLayout(Context context) {
        super(context);
    }

    public void setContentView(View view) {
        contentView = view;
        addView(view);
    }

    public void setEmptyView(View view) {
        emptyView = view;
        view.setVisibility(GONE);
        addView(view);
    }

    public void showEmpty() {
        show(false);
    }

    public void showContent() {
        show(true);
    }

    /**
     * A view that has not been set is skipped, so either method works before both views are given.
     */
    private void show(boolean content) {
        if (contentView != null) {
            contentView.setVisibility(content ? VISIBLE : GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(content ? GONE : VISIBLE);
        }
    }
}
