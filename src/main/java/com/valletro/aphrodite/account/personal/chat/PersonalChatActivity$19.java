/*
 * Click listener for the ChatBQBLayout panel. An emoji click inserts the emoji into inputEditText,
 * and a GIF click sends the GIF at once through sendGifMessage.
 */
package com.valletro.aphrodite.account.personal.chat;

import com.aphrodite.model.pb.Gif;
import com.valletro.aphrodite.account.personal.chat.view.ChatBQBLayout;
import com.valletro.aphrodite.chat.emoji.MoonUtils;
import com.valletro.aphrodite.common.data.model.room.EmojiBean;

final class PersonalChatActivity$19 implements ChatBQBLayout.OnBqbClickListener {
    final PersonalChatActivity this$0;

    PersonalChatActivity$19(PersonalChatActivity personalChatActivity) {
        this.this$0 = personalChatActivity;
    }

    @Override
    public final void onEmojiClick(EmojiBean emojiBean) {
        // Emoji clicks are ignored while the input view is null.
        if (this.this$0.inputEditText != null) {
            MoonUtils.insertEmoji(this.this$0.inputEditText, emojiBean);
        }
    }

    @Override
    public final void onGifClick(Gif.GifInfo gifInfo) {
        // GIFs bypass the text input, so nothing is inserted into it.
        PersonalChatActivity.sendGifMessage(this.this$0, gifInfo);
    }
}
