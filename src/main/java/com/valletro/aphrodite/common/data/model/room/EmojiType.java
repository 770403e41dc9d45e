/*
 * Two kinds of emoji: a static emoji or an animated GIF.
 */
package com.valletro.aphrodite.common.data.model.room;

public enum EmojiType {
    EMOJI, // 表情
    GIF; // gif

    EmojiType(){
    }
}
