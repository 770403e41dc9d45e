package com.valletro.aphrodite.common.widget.rank;

import android.content.Context;
import android.util.AttributeSet;

/** The level badge beside a mount's rider in an entry effect. */
public class LevelTextView1 extends LevelTextView {
    /**
     * Behaves exactly as LevelTextView; only the class differs.
     */
    public LevelTextView1(Context context) {
        super(context);
    }

    public LevelTextView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
