/*
 * Stand-in for SVGAPlayer's SVGAVideoEntity (not served by any registry): a parsed animation,
 * of which the stand-in keeps only the frame count and rate.
 */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    public final int frames;
    public final int fps;

    public SVGAVideoEntity(int frames, int fps) {
        this.frames = frames;
        this.fps = fps;
    }

    /** How long one play lasts, in ms. */
    public long getDurationMs() {
        return fps <= 0 ? 0 : frames * 1000L / fps;
    }
}
