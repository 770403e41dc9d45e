package com.valletro.aphrodite.common.widget.rank;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that shows a user's level badge in list rows.
 */
public class LevelTextView extends AppCompatTextView {
    public LevelTextView(Context context) {
        super(context);
    }

    public LevelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the level as the badge text, e.g. "Lv.12". */
    public void setRank(int level) {
        // Any int is shown as it stands, zero and negatives included.
        setText("Lv." + level);
    }
}
