/*
 * When text is set, each DraweeSpan's drawable gets this view as its callback. That way, the
 * drawable's invalidation after an image arrives redraws the whole view.
 */
package com.valletro.aphrodite.common.widget.draweetext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view for text with DraweeSpan images: it redraws itself when a span's image arrives.
 */
public class DraweeTextView extends AppCompatTextView {

    public DraweeTextView(Context context) {
        super(context);
    }

    public DraweeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DraweeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            for (DraweeSpan span : spanned.getSpans(0, spanned.length(), DraweeSpan.class)) {
                // Only spans already in the text given to setText are hooked up; spans added to
                // the text later get no callback.
                span.getDrawable().setCallback(this);
            }
        }
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // Accepts every drawable as its own, so span drawables, which are not this view's compound
        // drawables, may schedule through it.
        return true;
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        // Redraws the whole view, because a span drawable's bounds are relative to its span and
        // not to this view's coordinates.
        invalidate();
    }
}
