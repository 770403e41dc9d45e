package com.valletro.aphrodite.chat.emoji.room;

import com.valletro.aphrodite.chat.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The room's emoji: each emoji's name as it is written in a message ("[name]") and its picture.
 */
public final class EmotionUtils {
    /**
     * Keys include the brackets, as the "[...]" matchers find them. Insertion order is kept, so
     * anything listing the map sees this order.
     */
    public static final Map<String, Integer> EMOTIONS = new LinkedHashMap<>();

    static {
        EMOTIONS.put("[微笑]", R.drawable.room_emoji_smile);
        EMOTIONS.put("[大笑]", R.drawable.room_emoji_laugh);
        EMOTIONS.put("[流泪]", R.drawable.room_emoji_cry);
        EMOTIONS.put("[爱心]", R.drawable.room_emoji_heart);
    }

    private EmotionUtils() {
    }

    /** The picture of the emoji with that name, or 0 for a name that is not a room emoji. */
    public static int getResId(String name) {
        // null or unknown names give 0, which callers test for "not an emoji".
        Integer id = name == null ? null : EMOTIONS.get(name);
        return id == null ? 0 : id;
    }
}
