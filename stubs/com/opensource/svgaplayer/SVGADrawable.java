/*
 * Stand-in for SVGAPlayer's SVGADrawable (not served by any registry). SVGA is rendered by the
 * real library only; the stand-in draws the animation's area as a plain, transparent drawable.
 */
package com.opensource.svgaplayer;

import android.graphics.drawable.ColorDrawable;

public class SVGADrawable extends ColorDrawable {
    public final SVGAVideoEntity videoItem;

    public SVGADrawable(SVGAVideoEntity videoItem) {
        super(0);
        this.videoItem = videoItem;
    }
}
