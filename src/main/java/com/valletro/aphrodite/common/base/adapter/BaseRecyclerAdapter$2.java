package com.valletro.aphrodite.common.base.adapter;

import android.view.View;

/**
 * Long-click listener for one row. OnItemLongClickListener2 has no callback, so the long click is
 * not consumed and the row falls back to its plain click handling.
 */
final class BaseRecyclerAdapter$2 implements View.OnLongClickListener {
    final BaseRecyclerAdapter adapter;

    BaseRecyclerAdapter$2(BaseRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Never consumes the long press, whatever the row.
        return false;
    }
}
