/*
 * Binds a notice row by putting the message's text into its content view. When the provider is
 * built with direction 2, ChatItemProvider skips the avatar and send-state handling for these
 * rows.
 */
package com.valletro.aphrodite.account.personal.chat.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valletro.aphrodite.account.personal.chat.R;
import com.valletro.aphrodite.common.data.model.message.Message;

/** A centred notice (a block, a failed send's reason). */
final class NotificationItemProvider extends ChatItemProvider {
    NotificationItemProvider(int direction, int viewType, int layoutId) {
        super(direction, viewType, layoutId);
    }

    @Override
    void bind(BaseViewHolder helper, Message item) {
        helper.setText(R.id.tvContent, item.getText());
    }
}
