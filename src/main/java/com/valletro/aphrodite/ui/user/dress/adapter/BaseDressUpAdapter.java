package com.valletro.aphrodite.ui.user.dress.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * A page of dress-up goods: the selected row, and the worn state a wear or take-off changes.
 */
public abstract class BaseDressUpAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    /** The row the user picked to preview and buy; -1 for none. */
    public int selectedPosition = -1;

    /**
     * layoutResId is the row layout used for every goods of the page.
     */
    public BaseDressUpAdapter(int layoutResId) {
        super(layoutResId);
    }

    /** Marks the goods at position worn or not. */
    public abstract void updateWearState(int position, boolean isWear);

    /** Marks every worn goods of the page as not worn. */
    public abstract void cancelWear();
}
