/*
 * A serializable emoji entry, either a plain emoji or a GIF; isMicGif reports whether it counts as
 * a GIF to play, and copyEmojiBean clones it with new GIF addresses.
 */
package com.valletro.aphrodite.common.data.model.room;

import android.text.TextUtils;

import java.io.Serializable;

public class EmojiBean implements Serializable, Comparable {
    public String gifUrl;
    public String emojiName;
    public boolean isShowInAuditorium = true;
    public EmojiType type;
    public String url;
    public String resultGifUrl;
    public int id;

    public boolean isMicGif() {
        if (type == EmojiType.GIF) {
            // Only a GIF shown in the auditorium needs a gifUrl; one hidden from the auditorium
            // counts even with an empty gifUrl.
            if (isShowInAuditorium && TextUtils.isEmpty(gifUrl))
                return false;
            return true;
        }
        return false;
    }

    public EmojiBean copyEmojiBean(String gifUrl, String resultGifUrl){
        EmojiBean bean = new EmojiBean();
        bean.gifUrl = gifUrl;
        bean.resultGifUrl = resultGifUrl;
        bean.type = this.type;
        bean.emojiName = this.emojiName;
        bean.isShowInAuditorium = this.isShowInAuditorium;
        bean.url = this.url;
        bean.id = this.id;
        return bean;
    }

    @Override
    public int compareTo(Object o) {
        // Every pair of beans compares equal.
        return 0;
    }
}
