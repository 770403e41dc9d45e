/*
 * Base class for the chat list's row providers. Each instance carries a direction, a view type and
 * a layout id, which the adapter uses to pick the provider for a row. convert does the work shared
 * by all rows: it loads the avatar on non-centred rows, and on the user's own rows it shows the
 * sending bar or failure icon and wires the resend dialog. It then calls the subclass's bind for
 * the row's content.
 */
package com.valletro.aphrodite.account.personal.chat.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valletro.aphrodite.account.personal.chat.R;
import com.valletro.aphrodite.common.data.model.User;
import com.valletro.aphrodite.common.data.model.message.Message;
import com.valletro.aphrodite.common.data.model.message.MessageState;
import com.valletro.aphrodite.common.widget.AppDialogFragment;

/**
 * One kind of chat row: direction 0 the peer's (left), 1 the user's own (right), 2 centred.
 * Rows with a sender show its avatar, and the user's own rows their sending state; a failed one
 * asks whether to send it again.
 */
abstract class ChatItemProvider extends BaseItemProvider<Message> {
    final int direction;
    private final int viewType;
    private final int layoutId;

    ChatItemProvider(int direction, int viewType, int layoutId) {
        this.direction = direction;
        this.viewType = viewType;
        this.layoutId = layoutId;
    }

    @Override
    public int getItemViewType() {
        return viewType;
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    /**
     * The cast assumes the provider was added to a ChatAdapter; any other adapter makes it throw.
     */
    ChatAdapter chatAdapter() {
        return (ChatAdapter) getAdapter();
    }

    @Override
    public void convert(BaseViewHolder helper, Message item) {
        ImageView avatar = helper.getViewOrNull(R.id.ivAvatar);
        if (avatar != null && direction != 2) {
            // Right rows use the adapter's currentUser and left rows its targetUser, so both must
            // be set before rows are bound.
            User user = direction == 1 ? chatAdapter().currentUser : chatAdapter().targetUser;
            Glide.with(avatar).load(user.getAvatar()).into(avatar);
        }
        if (direction == 1) {
            // setGone hides the view when its condition is true. Only a SENDING message shows the
            // progress bar, and only a FAILED one shows the fail icon.
            helper.setGone(R.id.pbSending, item.getState() != MessageState.SENDING);
            helper.setGone(R.id.ivFail, item.getState() != MessageState.FAILED);
            helper.getView(R.id.ivFail).setOnClickListener(v -> new AppDialogFragment.Builder()
                    .setTitle(getContext().getString(R.string.pchat_resend_confirm))
                    .setOnPositiveClickListener(new ChatAdapter$ResendClickListener(chatAdapter(), item))
                    .build().show(chatAdapter().activity.getSupportFragmentManager()));
        }
        bind(helper, item);
    }

    abstract void bind(BaseViewHolder helper, Message item);
}
