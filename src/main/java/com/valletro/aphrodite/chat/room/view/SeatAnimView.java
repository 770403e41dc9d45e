/*
 * A vertical stack of a square image loaded by URL over a text label, both centered horizontally.
 * Callers fill it through the three setters: the image, the label text, and whether the label
 * shows.
 */
package com.valletro.aphrodite.chat.room.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A gift icon that flies over the seats, with a count label under it.
 */
public class SeatAnimView extends LinearLayout {
    private final SimpleDraweeView imageView;
    private final TextView textView;

    public SeatAnimView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The image side is 40 dp in pixels: at density 2.0 this gives 80 px, and the int cast
        // drops any fraction.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        imageView = new SimpleDraweeView(context);
        addView(imageView, new LayoutParams(size, size));
        textView = new TextView(context);
        textView.setTextColor(0xFFFFD55B);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setImageUrl(String url) {
        imageView.setImageURI(url);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    /**
     * Takes a View visibility constant and changes only the label; the image's visibility is not
     * touched.
     */
    public void setTextVisibility(int visibility) {
        textView.setVisibility(visibility);
    }
}
