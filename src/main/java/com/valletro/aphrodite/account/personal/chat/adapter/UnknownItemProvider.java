package com.valletro.aphrodite.account.personal.chat.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valletro.aphrodite.account.personal.chat.R;
import com.valletro.aphrodite.common.data.model.message.Message;

/** A row of a kind this version cannot show: it says so. */
final class UnknownItemProvider extends ChatItemProvider {
    UnknownItemProvider(int direction, int viewType, int layoutId) {
        super(direction, viewType, layoutId);
    }

    @Override
    void bind(BaseViewHolder helper, Message item) {
        // The message's own content is never read, so a row of an unknown kind shows only this
        // fixed text.
        helper.setText(R.id.tvContent, R.string.pchat_unknown_message);
    }
}
