/*
 * Handles picks from the chat photo panel. The chosen paths go to chatManager as either a batch
 * image send or a single image send. The message counter grows by the number of paths picked, and
 * the panels close whether or not anything was picked.
 */
package com.valletro.aphrodite.account.personal.chat;

import com.valletro.aphrodite.account.personal.chat.photopickview.PhotoPickView;
import com.valletro.aphrodite.common.utils.CommonUtils;
import com.valletro.aphrodite.common.widget.photopicker.PhotoPickerActivity;

import java.util.ArrayList;
import java.util.List;

final class PersonalChatActivity$11 implements PhotoPickView.OnPhotoPickListener {
    final PersonalChatActivity this$0;

    PersonalChatActivity$11(PersonalChatActivity personalChatActivity) {
        this.this$0 = personalChatActivity;
    }

    @Override
    public final void onPhotosPicked(List<String> list, boolean z) {
        if (!CommonUtils.isEmpty(list)) {
            // Two or more paths use the batch call with a fresh ArrayList copy of the list, and
            // exactly one path uses the single-image call; the flag z is passed unchanged to both.
            if (list.size() > 1) {
                this.this$0.chatManager.sendImages((List) new ArrayList(list), z);
            } else {
                this.this$0.chatManager.sendImage((String) list.get(0), z);
            }
            this.this$0.messageCount.addCount(list.size());
            // showHelloBqbList is called with null after every non-empty pick, as the other send
            // paths in this activity also do.
            PersonalChatActivity.showHelloBqbList(this.this$0, null);
        }
        // hidePanels also runs for an empty or null pick list.
        this.this$0.hidePanels();
    }

    @Override
    public final void onPickFromAlbum() {
        // The panels are hidden before the album picker activity is launched.
        this.this$0.hidePanels();
        PhotoPickerActivity.launchPhotoPickerActivity(this.this$0, 9, 1);
    }
}
