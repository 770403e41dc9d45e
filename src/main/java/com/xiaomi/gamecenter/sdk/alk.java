package com.xiaomi.gamecenter.sdk;

import java.util.UUID;

/**
 * Ids of this run of the app: b is the analytics instance id of the process.
 */
public final class alk {
    /**
     * Made once when the class loads, so each process has its own id.
     */
    public static final String b = UUID.randomUUID().toString();

    private alk() {
    }
}
