/*
 * Row click listener that holds the adapter and the position captured at bind time. It reads
 * itemClickListener at click time and does nothing when none is set.
 */
package com.valletro.aphrodite.common.base.adapter;

import android.view.View;

final class BaseRecyclerAdapter$1 implements View.OnClickListener {
    final BaseRecyclerAdapter adapter;
    final int position;

    BaseRecyclerAdapter$1(BaseRecyclerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        if (adapter.itemClickListener != null) adapter.itemClickListener.onItemClick(position);
    }
}
