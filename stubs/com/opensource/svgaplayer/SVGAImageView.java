/*
 * Stand-in for com.opensource.svgaplayer.SVGAImageView of the SVGAPlayer library (not served by
 * any registry): the image view that plays SVGA animations. Nothing in the build plays one yet, so
 * it is the plain image view.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
