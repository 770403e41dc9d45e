/*
 * Binds a text chat row. The message text, or an empty string when it has none, is passed to
 * SpanStringUtils.a together with the target TextView, and the result is set on that view.
 */
package com.valletro.aphrodite.account.personal.chat.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valletro.aphrodite.account.personal.chat.R;
import com.valletro.aphrodite.chat.emoji.room.SpanStringUtils;
import com.valletro.aphrodite.common.data.model.message.Message;

/** A text row, its emoji shown as pictures. */
final class TextItemProvider extends ChatItemProvider {
    TextItemProvider(int direction, int viewType, int layoutId) {
        super(direction, viewType, layoutId);
    }

    @Override
    void bind(BaseViewHolder helper, Message item) {
        TextView content = helper.getView(R.id.tvContent);
        content.setText(SpanStringUtils.a(item.getText() == null ? "" : item.getText(), null, content, null));
    }
}
