/*
 * Observer that flattens a list of GifKeywordInfo entries into a single list of their GIF infos
 * and hands that list to the GIF adapter of bqbLayout.
 */
package com.valletro.aphrodite.account.personal.chat;

import androidx.lifecycle.Observer;

import com.aphrodite.model.pb.Gif;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class PersonalChatActivity$18 implements Observer {
    final PersonalChatActivity this$0;

    PersonalChatActivity$18(PersonalChatActivity personalChatActivity) {
        this.this$0 = personalChatActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        List list = (List) obj;
        // The update is dropped while bqbLayout is null.
        if (this.this$0.bqbLayout != null) {
            Collection arrayList = new ArrayList();
            // Order is kept: keyword A with 2 GIFs and keyword B with 3 give a list of 5 with A's
            // GIFs first; null inner lists are skipped.
            for (Gif.GifKeywordInfo gifInfoList : (List<Gif.GifKeywordInfo>) list) {
                List gifInfoList2 = gifInfoList.getGifInfoList();
                if (gifInfoList2 != null) {
                    arrayList.addAll(gifInfoList2);
                }
            }
            this.this$0.bqbLayout.getGifView().gifAdapter.setList(arrayList);
        }
    }
}
