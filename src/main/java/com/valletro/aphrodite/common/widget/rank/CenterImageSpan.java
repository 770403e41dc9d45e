/*
 * Loads a drawable resource, gives it bounds equal to its intrinsic size, and hands it to the
 * centring span, which reads those bounds for its vertical offset.
 */
package com.valletro.aphrodite.common.widget.rank;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * CenterAlignImageSpan of a drawable resource at its own size.
 */
public class CenterImageSpan extends CenterAlignImageSpan {

    public CenterImageSpan(Context context, int drawableId) {
        super(load(context, drawableId));
    }

    private static Drawable load(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        // Bounds must be set before drawing, because the centring math divides their height and
        // the drawable draws into them.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
