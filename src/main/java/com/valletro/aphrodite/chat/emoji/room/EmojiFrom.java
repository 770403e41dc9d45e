package com.valletro.aphrodite.chat.emoji.room;

/** Where an emoji panel is shown. */
public enum EmojiFrom {
    /**
     * The only place so far.
     */
    IM
}
