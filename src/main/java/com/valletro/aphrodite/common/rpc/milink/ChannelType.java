package com.valletro.aphrodite.common.rpc.milink;

/**
 * The server environment a build talks to. TEST and DEV builds use the test keys of the outside
 * services; the others use the release keys.
 */
public enum ChannelType {
    /**
     * PREVIEW uses the release keys, as RELEASE does.
     */
    RELEASE,
    PREVIEW,
    TEST,
    DEV
}
