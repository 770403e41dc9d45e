/*
 * Shows the official notices of the official message screen. convert fills the title and text from
 * the message's official body, and falls back to the plain message text when there is none. The
 * accept and refuse buttons appear only on guild invitations. Their taps go to the adapter's
 * child-click listener, which the screen sets.
 */
package com.valletro.aphrodite.ui.message;

import androidx.annotation.NonNull;

import com.aphrodite.model.pb.AppMessage;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.UpFetchModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.data.model.message.Message;
import com.valletro.aphrodite.common.data.model.message.OfficialMessageBody;

/**
 * The official notices, oldest first: each shows its title and description; a guild invitation
 * also shows its accept and refuse buttons. Older pages are fetched by pulling up.
 */
public class OfficialMessageAdapter extends BaseQuickAdapter<Message, BaseViewHolder> implements UpFetchModule {

    public OfficialMessageAdapter() {
        super(R.layout.item_official_message);
        // Registering the two button ids routes their taps to the child-click listener rather than
        // the row's item click.
        addChildClickViewIds(R.id.tv_confirm, R.id.tv_refuse);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Message message) {
        Object extra = message.getExtra();
        OfficialMessageBody body = extra instanceof OfficialMessageBody ? (OfficialMessageBody) extra : null;
        holder.setText(R.id.tv_title, body == null ? "" : body.getTitle());
        // A message without an official body gets an empty title and its plain text as the
        // description.
        holder.setText(R.id.tv_content, body == null ? message.getText() : body.getDescription());
        // Any other template hides both buttons, so recycled rows never keep them.
        boolean invitation = body != null && body.getTemplate() == AppMessage.OfficialPushMessageTemplate.GUILD_INVITATION;
        holder.setGone(R.id.tv_confirm, !invitation);
        holder.setGone(R.id.tv_refuse, !invitation);
    }
}
