/*
 * Item spacing for the recipient list: every item gets an offset of rightSpacing pixels on its
 * right and none on the other sides, so neighbouring items sit that far apart.
 */
package com.valletro.aphrodite.gift.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class GiftPopWindow$21 extends RecyclerView.ItemDecoration {
    final GiftPopWindow popWindow;
    final int rightSpacing;

    public GiftPopWindow$21(GiftPopWindow popWindow, int rightSpacing) {
        super();
        this.popWindow = popWindow;
        this.rightSpacing = rightSpacing;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, this.rightSpacing, 0);
    }
}
