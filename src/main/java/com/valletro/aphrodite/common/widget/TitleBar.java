package com.valletro.aphrodite.common.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A screen's title bar: a back button that closes the activity, the title, and a text on the
 * right that the screen may fill.
 */
public class TitleBar extends LinearLayout {
    private final TextView mTitle;
    private final TextView mRight;

    /**
     * Set up in code, with no layout inflated: back button, then the title, then the right text,
     * from start to end.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        ImageView back = new ImageView(context);
        back.setImageResource(android.R.drawable.ic_menu_revert);
        // Finishes only when the context is the Activity itself; with any other context a tap does
        // nothing.
        back.setOnClickListener(v -> {
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        });
        addView(back);
        mTitle = new TextView(context);
        // Width 0 with weight 1 gives the title all the space left, which pushes the right text to
        // the end.
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mRight = new TextView(context);
        addView(mRight);
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    /**
     * Left empty here, so the screen sets its text and click on the returned view.
     */
    public TextView getmRight() {
        return mRight;
    }
}
