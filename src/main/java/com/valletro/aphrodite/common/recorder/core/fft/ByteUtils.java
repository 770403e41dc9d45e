package com.valletro.aphrodite.common.recorder.core.fft;

public class ByteUtils {

    /**
     * The tag is the class's simple name, so renaming the class changes it.
     */
    private static final String logTag = ByteUtils.class.getSimpleName();
}
