/*
 * Binds each chat session to one row of the message list and keeps an id-based selection for edit
 * mode. The key provider lets the selection tracker map positions to session ids and list every
 * selectable id, taking only type-0 sessions. Any selection change redraws all rows, and so does
 * entering or leaving edit mode. List updates are diffed by session id, and only the shown fields
 * count as a content change.
 */
package com.valletro.aphrodite.ui.message;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.data.model.User;
import com.valletro.aphrodite.common.data.model.message.Message;
import com.valletro.aphrodite.common.data.model.message.Session;
import com.valletro.aphrodite.common.utils.rvselection.SelectionTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The rows of the message list: the peer's name, the last message and the unread count. In edit
 * mode each user session (type 0) shows a check box, and the selection holds session ids.
 */
public class MessageListAdapter extends BaseQuickAdapter<Session, BaseViewHolder> {
    /**
     * Package-private, so code in the same package can read edit mode. Changes should go through
     * setStartEdit, which also redraws the rows.
     */
    boolean startEdit;
    private final SelectionTracker<Long> selectionTracker;

    public MessageListAdapter() {
        super(R.layout.item_message_list);
        // Rows are matched by session id and compared only on what convert shows, so an update
        // that touches nothing shown does not rebind the row.
        setDiffCallback(new SessionDiff());
        selectionTracker = new SelectionTracker<>(new SelectionTracker.KeyProvider<Long>() {
            @Override
            public Long getKey(int position) {
                // getItemOrNull gives null for a position outside the data, so out-of-range
                // positions and non-user sessions both yield no key.
                Session session = getItemOrNull(position);
                return session != null && session.getType() == 0 ? session.getSessionId() : null;
            }

            @Override
            public List<Long> getKeys() {
                // All selectable ids in list order. Sessions of other types are left out, so they
                // can never be among the keys listed.
                List<Long> keys = new ArrayList<>();
                for (Session session : getData()) {
                    if (session.getType() == 0) {
                        keys.add(session.getSessionId());
                    }
                }
                return keys;
            }
        });
        // Redrawing every row keeps each check box in step with the tracker after any selection
        // change.
        selectionTracker.addSelectionObserver(tracker -> notifyDataSetChanged());
    }

    public SelectionTracker<Long> getSelectionTracker() {
        return selectionTracker;
    }

    /** Leaving edit mode drops the selection. */
    public void setStartEdit(boolean startEdit) {
        this.startEdit = startEdit;
        if (!startEdit) {
            // Cleared before the redraw, so no row still shows a check once edit mode is off.
            selectionTracker.clearSelection();
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Session session) {
        User user = session.getTargetUser();
        // With no user or no nickname, the row shows the peer's numeric uid instead.
        String name = user == null || user.getNickname() == null ? String.valueOf(session.getTargetUId())
                : user.getNickname();
        holder.setText(R.id.nameTv, name);
        Message last = session.getLastMessage();
        holder.setText(R.id.contentTv, last == null || last.getText() == null ? "" : last.getText());
        // Both counters add up; 3 unread messages plus 2 extra give "5". A total of zero or below
        // hides the badge.
        int unread = session.getUnreadMessageCount() + session.getExtraUnreadCount();
        holder.setText(R.id.unreadTv, String.valueOf(unread));
        holder.setGone(R.id.unreadTv, unread <= 0);
        CheckBox selectCb = holder.getView(R.id.selectCb);
        boolean selectable = startEdit && session.getType() == 0;
        selectCb.setVisibility(selectable ? View.VISIBLE : View.GONE);
        // The check state is also set when the row is not selectable, so a recycled view never
        // keeps an old check.
        selectCb.setChecked(selectable && selectionTracker.isSelected(session.getSessionId()));
    }

    private static final class SessionDiff extends DiffUtil.ItemCallback<Session> {
        @Override
        public boolean areItemsTheSame(@NonNull Session oldItem, @NonNull Session newItem) {
            return oldItem.getSessionId() == newItem.getSessionId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull Session oldItem, @NonNull Session newItem) {
            // Selection and edit mode are not compared here; those changes reach the rows through
            // notifyDataSetChanged.
            return oldItem.getUnreadMessageCount() == newItem.getUnreadMessageCount()
                    && oldItem.getExtraUnreadCount() == newItem.getExtraUnreadCount()
                    && Objects.equals(oldItem.getUpdateTime(), newItem.getUpdateTime())
                    && Objects.equals(text(oldItem), text(newItem))
                    && Objects.equals(name(oldItem), name(newItem));
        }

        private static String text(Session session) {
            return session.getLastMessage() == null ? null : session.getLastMessage().getText();
        }

        private static String name(Session session) {
            return session.getTargetUser() == null ? null : session.getTargetUser().getNickname();
        }
    }
}
