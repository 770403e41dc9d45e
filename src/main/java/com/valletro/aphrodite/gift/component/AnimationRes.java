package com.valletro.aphrodite.gift.component;

import java.io.File;

/**
 * An animation resource ready to play: the local file (an SVGA file) that a ResourceLoader
 * fetched it into.
 */
public class AnimationRes {
    public final File file;

    /**
     * The file is not checked for existence here.
     */
    public AnimationRes(File file) {
        this.file = file;
    }
}
