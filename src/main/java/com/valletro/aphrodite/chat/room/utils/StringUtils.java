package com.valletro.aphrodite.chat.room.utils;

/**
 * Text helpers of the room's message list.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * A nickname as one line of a message: line breaks become spaces; null becomes "".
     */
    public static String a(String nickname) {
        if (nickname == null) {
            return "";
        }
        // Each \r and each \n becomes its own space, so "\r\n" becomes two spaces.
        return nickname.replaceAll("[\r\n]", " ");
    }
}
