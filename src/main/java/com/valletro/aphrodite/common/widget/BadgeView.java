/*
 * A TextView that centres its text on a fully rounded background. The constructor builds the shape
 * with a default colour, and setBadgeBackgroundColorRes recolours that same drawable from a colour
 * resource.
 */
package com.valletro.aphrodite.common.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

/**
 * A small count or label on a rounded background of the set colour.
 */
public class BadgeView extends AppCompatTextView {
    private final GradientDrawable badgeBackground = new GradientDrawable();

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // GradientDrawable limits the radius to half the shorter side, so this large value rounds
        // the ends fully into a pill, or a circle when the badge is square.
        badgeBackground.setCornerRadius(1000f);
        badgeBackground.setColor(0xFFFF4D4F);
        setBackground(badgeBackground);
    }

    public void setBadgeBackgroundColorRes(int colorRes) {
        badgeBackground.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }
}
