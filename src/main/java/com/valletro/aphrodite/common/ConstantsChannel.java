package com.valletro.aphrodite.common;

import java.util.Arrays;
import java.util.List;

/**
 * Rules that depend on the distribution channel of the build.
 */
public final class ConstantsChannel {
    /** Channels whose builds leave out the companion ("peiwan") page. */
    private static final List<String> DISMISS_PEIWAN_CHANNELS = Arrays.asList();

    private ConstantsChannel() {
    }

    public static boolean isDismissPeiwanChannel() {
        // No channel is listed, so this is always false.
        return DISMISS_PEIWAN_CHANNELS.contains(Constants.getChannel());
    }
}
