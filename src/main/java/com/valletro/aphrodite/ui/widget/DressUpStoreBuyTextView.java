package com.valletro.aphrodite.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The buy button at the foot of each dress-up store page.
 */
public class DressUpStoreBuyTextView extends TextView {
    public DressUpStoreBuyTextView(Context context) {
        super(context);
    }

    public DressUpStoreBuyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DressUpStoreBuyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the price in coins of the goods it buys. */
    public void setPrice(long price) {
        // The string's placeholder must take a long, such as %d; a placeholder that cannot format
        // a long makes getString throw.
        setText(getContext().getString(com.valletro.aphrodite.R.string.dress_up_buy_price, price));
    }
}
