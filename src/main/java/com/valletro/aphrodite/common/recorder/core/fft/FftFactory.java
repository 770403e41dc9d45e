/*
 * Pairs a Level setting, initialised to Original, with the Level enum of four choices: Original,
 * Music, People and Maximal.
 */
package com.valletro.aphrodite.common.recorder.core.fft;

public class FftFactory {

    private static final String logTag = FftFactory.class.getSimpleName();

    private Level level = Level.Original;

    public FftFactory(Level level) {
    }

    public enum Level {
        Original,
        Music,
        People,
        Maximal
    }

}
