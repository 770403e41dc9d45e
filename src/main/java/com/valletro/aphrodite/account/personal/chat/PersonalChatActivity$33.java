/*
 * Item click listener for the hello GIF strip. The clicked GifInfo is sent as a message, then the
 * strip is reset with null and the input text is cleared.
 */
package com.valletro.aphrodite.account.personal.chat;

import android.view.View;

import com.aphrodite.model.pb.Gif;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

final class PersonalChatActivity$33 implements OnItemClickListener {
    final PersonalChatActivity this$0;

    PersonalChatActivity$33(PersonalChatActivity personalChatActivity) {
        this.this$0 = personalChatActivity;
    }

    @Override
    public final void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
        Gif.GifInfo gifInfo = (Gif.GifInfo) this.this$0.helloBqbAdapter.getItemOrNull(i);
        // A position with no item still resets the strip and clears the input, but it sends
        // nothing.
        if (gifInfo == null) {
            PersonalChatActivity.showHelloBqbList(this.this$0, null);
            this.this$0.inputEditText.setText("");
            return;
        }
        // The send happens before the reset, so the item is read from the adapter while it is
        // still in the list.
        PersonalChatActivity.sendGifMessage(this.this$0, gifInfo);
        PersonalChatActivity.showHelloBqbList(this.this$0, null);
        this.this$0.inputEditText.setText("");
    }
}
