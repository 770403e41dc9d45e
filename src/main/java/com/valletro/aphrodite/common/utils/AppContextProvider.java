package com.valletro.aphrodite.common.utils;

import android.content.Context;
import android.os.Bundle;

import com.valletro.aphrodite.common.Constants;

/**
 * Holds the application context for code that has none of its own.
 */
public final class AppContextProvider {
    /** The official account's uid as the app ships it; the server's config may name another. */
    private static final long OFFICIAL_UID = 100000L;
    /** The order centre's uid, which also sends the order-centre messages. */
    private static final long ORDER_CENTER_UID = 100001L;
    /** The uid the official account had before, whose session and messages are dropped. */
    private static final long OLD_OFFICIAL_UID = 10000L;
    /** The app's id at the MiMsg service. */
    private static final long MIMSG_APP_ID = 2882303761517000000L;

    /**
     * Null until init runs; get and getContext both return null before then.
     */
    private static Context appContext;

    private AppContextProvider() {
    }

    public static void init(Context context) {
        // Keeps the application context, not the one passed in, so an activity passed here is not
        // held for the life of the process.
        appContext = context.getApplicationContext();
        // ConfigUtil gets the very same context, so both holders always agree once init has run.
        ConfigUtil.appContext = appContext;
    }

    public static Context get() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * The uid of the official account, whose session heads the message list (type 1, level
     * 10000).
     */
    public static Long getUserId() {
        // Always the built-in uid, never one taken from the server's config.
        return OFFICIAL_UID;
    }

    /** The connection settings of this build: its server environment and channel. */
    public static Bundle getConfig() {
        Bundle config = new Bundle();
        config.putString("env", Constants.channelType.name());
        config.putString("channel", Constants.getChannel());
        return config;
    }

    public static long getAppId() {
        return MIMSG_APP_ID;
    }

    /** The uid of the order centre's session (type 2, level 9999). */
    public static Long getOrderCenterId() {
        return ORDER_CENTER_UID;
    }

    /** The uid whose conversation carries the order-centre messages. */
    public static Long getDefaultOrderUserId() {
        // The same uid as getOrderCenterId: the order centre's session and the conversation
        // carrying its messages are one.
        return ORDER_CENTER_UID;
    }

    public static Long getOldOfficialId() {
        return OLD_OFFICIAL_UID;
    }
}
