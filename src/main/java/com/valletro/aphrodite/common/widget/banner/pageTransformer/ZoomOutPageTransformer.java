/*
 * Scales and fades each page by its distance from the centre position, clamped at one page away.
 */
package com.valletro.aphrodite.common.widget.banner.pageTransformer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Pages leaving the middle shrink to 85% and fade to half.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        // At position 0.5 the offset is 0.5, so the scale is 1 - 0.15*0.5 = 0.925 and the alpha
        // 0.75; from one page away on, the values stay at 0.85 and 0.5.
        float offset = Math.min(1f, Math.abs(position));
        float scale = 1 - (1 - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1 - (1 - MIN_ALPHA) * offset);
    }
}
