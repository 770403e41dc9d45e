/*
 * Maps message types to the small notification kind ids reported to analytics and maps those ids
 * to their names. getNotificationId and getNotificationName are used as a pair, so a kind added to
 * one switch needs its counterpart in the other or its name falls through to "other".
 */
package com.valletro.aphrodite.common.data.db;

import com.valletro.aphrodite.common.data.model.message.MessageType;

/**
 * The notification kinds of the message types, as the analytics report them.
 */
public final class MessageConstant {
    public static final int NOTIFICATION_TEXT = 1;
    public static final int NOTIFICATION_IMAGE = 2;
    public static final int NOTIFICATION_AUDIO = 3;
    public static final int NOTIFICATION_GIF = 4;
    public static final int NOTIFICATION_OFFICIAL = 5;
    public static final int NOTIFICATION_ORDER = 6;
    public static final int NOTIFICATION_OTHER = 0;

    private MessageConstant() {
    }

    /**
     * Null and any type not listed give NOTIFICATION_OTHER (0); AUDIO and VOICE_MATCH share 3,
     * ORDER and ORDER_CENTER share 6.
     */
    public static int getNotificationId(MessageType type) {
        if (type == null) {
            return NOTIFICATION_OTHER;
        }
        switch (type) {
            case TEXT:
                return NOTIFICATION_TEXT;
            case IMAGE:
                return NOTIFICATION_IMAGE;
            case AUDIO:
            case VOICE_MATCH:
                return NOTIFICATION_AUDIO;
            case GIF:
                return NOTIFICATION_GIF;
            case OFFICIAL:
                return NOTIFICATION_OFFICIAL;
            case ORDER:
            case ORDER_CENTER:
                return NOTIFICATION_ORDER;
            default:
                return NOTIFICATION_OTHER;
        }
    }

    /**
     * Any id outside 1 to 6, including 0 and negatives, gives "other". Example:
     * getNotificationName(getNotificationId(VOICE_MATCH)) goes 3 then "audio".
     */
    public static String getNotificationName(int notificationId) {
        switch (notificationId) {
            case NOTIFICATION_TEXT:
                return "text";
            case NOTIFICATION_IMAGE:
                return "image";
            case NOTIFICATION_AUDIO:
                return "audio";
            case NOTIFICATION_GIF:
                return "gif";
            case NOTIFICATION_OFFICIAL:
                return "official";
            case NOTIFICATION_ORDER:
                return "order";
            default:
                return "other";
        }
    }
}
