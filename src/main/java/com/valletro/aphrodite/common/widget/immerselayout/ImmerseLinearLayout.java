package com.valletro.aphrodite.common.widget.immerselayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.LinearLayout;

/**
 * Root of a screen drawn under a transparent status bar: its top padding grows by the status
 * bar's height, so its content starts below the bar.
 */
public class ImmerseLinearLayout extends LinearLayout {
    private final int basePaddingTop;

    public ImmerseLinearLayout(Context context) {
        this(context, null);
    }

    public ImmerseLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImmerseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Padding from the layout, kept so that insets arriving again replace the added height
        // instead of piling up.
        basePaddingTop = getPaddingTop();
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        setPadding(getPaddingLeft(), basePaddingTop + insets.getSystemWindowInsetTop(), getPaddingRight(), getPaddingBottom());
        // The insets are returned unconsumed, so the children still receive them.
        return insets;
    }
}
