package com.xiaomi.gamecenter.sdk;

import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A paged list adapter over items of type T, compared by the given callback.
 */
public abstract class PagedItemAdapter<T> extends PagedListAdapter<T, RecyclerView.ViewHolder> {
    /**
     * The callback tells DiffUtil which items are the same and which have changed when a new list
     * comes in.
     */
    protected PagedItemAdapter(DiffUtil.ItemCallback<T> diffCallback) {
        super(diffCallback);
    }
}
