package com.valletro.aphrodite.common;

import com.valletro.aphrodite.common.rpc.milink.ChannelType;

/**
 * Build-wide settings: the server environment, the distribution channel and the iFlytek app id.
 */
public final class Constants {
    /** The server environment of this build. */
    public static ChannelType channelType = ChannelType.RELEASE;
    /** iFlytek's app id, a licence key that the build supplies. */
    public static String appKey = "YOUR_IFLYTEK_APP_ID";
    /**
     * Read only through getChannel.
     */
    private static String channel = "default";

    private Constants() {
    }

    /** Which push channels the build turns on. */
    public static final class PUSH {
        /** The third channel, HMS push on Huawei devices; this build does not carry it. */
        public static boolean pushEnabledTertiary = false;
    }

    /** True for channels whose main tabs put the companion page before the rooms; not this one. */
    public static boolean checkChannelFlag() {
        // Always false in this build.
        return false;
    }

    /** The distribution channel the build was made for. */
    public static String getChannel() {
        return channel;
    }
}
