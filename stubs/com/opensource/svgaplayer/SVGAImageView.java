/*
 * Stand-in for com.opensource.svgaplayer.SVGAImageView of the SVGAPlayer library (not served by
 * any registry), short names of a shrunk build: a() is startAnimation, a(clear) stopAnimation.
 * SVGA is rendered by the real library only: the stand-in shows its drawable as a plain image for
 * the animation's duration (times its loops) and then reports the end to its callback.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.xiaomi.gamecenter.sdk.abn;

public class SVGAImageView extends ImageView {
    private int loops;
    private abn callback;
    private final Runnable finish = () -> {
        if (callback != null) {
            callback.a();
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setCallback(abn callback) {
        this.callback = callback;
    }

    public void a() {
        removeCallbacks(finish);
        if (getDrawable() instanceof SVGADrawable) {
            long duration = ((SVGADrawable) getDrawable()).videoItem.getDurationMs();
            // Loops of 0 or less count as one play here; the real SVGAImageView repeats those
            // without end.
            postDelayed(finish, duration * Math.max(1, loops));
        }
    }

    public void a(boolean clear) {
        removeCallbacks(finish);
        if (clear) {
            setImageDrawable(null);
        }
    }
}
