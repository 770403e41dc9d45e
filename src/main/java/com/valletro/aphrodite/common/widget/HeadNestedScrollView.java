/*
 * A NestedScrollView whose onScrollChanged override is public and only calls NestedScrollView's
 * version, so scrolling is unchanged.
 */
package com.valletro.aphrodite.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * A NestedScrollView whose scroll changes subclasses may follow.
 */
public class HeadNestedScrollView extends NestedScrollView {
    public HeadNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
