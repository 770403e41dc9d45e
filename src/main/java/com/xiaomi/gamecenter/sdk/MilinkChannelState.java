package com.xiaomi.gamecenter.sdk;

import androidx.lifecycle.MutableLiveData;

/**
 * Whether MiLink traffic goes over the anonymous channel (true) or the user's session (false,
 * the default).
 */
public final class MilinkChannelState {
    private static final MilinkChannelState INSTANCE = new MilinkChannelState();
    /**
     * Starts at false, so observers see the session channel until something sets true.
     */
    public final MutableLiveData<Boolean> channelMode = new MutableLiveData<>(false);

    private MilinkChannelState() {
    }

    public static MilinkChannelState getInstance() {
        return INSTANCE;
    }
}
