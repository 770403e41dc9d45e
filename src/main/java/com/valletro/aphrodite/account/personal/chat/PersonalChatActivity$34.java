/*
 * Observer of a Boolean flag. When the flag is true, it shows the GIFs of one randomly chosen
 * keyword from the cached keyword list, falling back to the defaults. Afterwards, whatever the
 * flag, it starts observing the chat draft.
 */
package com.valletro.aphrodite.account.personal.chat;

import androidx.lifecycle.Observer;

import com.aphrodite.model.pb.Gif;
import com.xiaomi.gamecenter.sdk.GifKeywordCache;
import com.xiaomi.gamecenter.sdk.GifKeywordDefaults;

import java.util.List;

final class PersonalChatActivity$34 implements Observer {
    final PersonalChatActivity this$0;

    PersonalChatActivity$34(PersonalChatActivity personalChatActivity) {
        this.this$0 = personalChatActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        if (((Boolean) obj).booleanValue()) {
            List list = (List) GifKeywordCache.holder.getValue().get();
            // A null cache value falls back to GifKeywordDefaults, and an empty list shows
            // nothing.
            if (list == null) {
                list = GifKeywordDefaults.getDefaults();
            }
            if (!list.isEmpty()) {
                // Math.random is in [0,1), so with 4 keywords random times 4 truncates to a value
                // from 0 to 3; the range check then guards the index.
                int random = (int) (Math.random() * ((double) list.size()));
                if (random >= 0 && random < list.size()) {
                    Gif.GifKeywordInfo gifKeywordInfo = (Gif.GifKeywordInfo) list.get(random);
                    if (gifKeywordInfo != null) {
                        PersonalChatActivity.showHelloBqbList(this.this$0, gifKeywordInfo.getGifInfoList());
                    }
                }
            }
        }
        // Runs for both true and false values, and the draft observer is bound to the activity's
        // lifecycle.
        this.this$0.chatManager.getDraft().observe(this.this$0, new PersonalChatActivity$34$1(this));
    }
}
