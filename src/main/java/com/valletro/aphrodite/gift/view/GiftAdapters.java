/*
 * Three RecyclerView adapters for a gift panel: one lists gifts, one lists bag items with counts,
 * and one lists users who can be picked as recipients. The two gift adapters keep a single
 * selected gift and pick the first entry whenever a new list is set. On a tap they update the
 * selection, record a click event, redraw every row, then call their select and click listeners in
 * that order. The user adapter keeps a set of selected uids instead, so several users can be
 * chosen, and reads each user's rank from JSON in the user's extra bytes.
 */
package com.valletro.aphrodite.gift.view;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aphrodite.model.pb.Gift;
import com.aphrodite.model.pb.User;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valletro.aphrodite.common.utils.URLUtils;
import com.valletro.aphrodite.common.widget.AvatarView;
import com.valletro.aphrodite.common.widget.BadgeView;
import com.valletro.aphrodite.event.AppEventTrack;
import com.valletro.aphrodite.gift.R;
import com.xiaomi.gamecenter.sdk.NumberFormatKt;
import com.xiaomi.gamecenter.sdk.ColorResources;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class GiftAdapters {

    /**
     * Holds one selected gift for a flat gift list; the selection is set by setGifts or by a tap,
     * and rows are highlighted by comparing gift ids.
     */
    public static class GiftAdapter extends RecyclerView.Adapter {
        private List<Gift.GiftInfo> gifts;
        /**
         * Null when the list is empty or missing; otherwise the chosen gift.
         */
        Gift.GiftInfo selectedGift;
        GiftSelectListener<Gift.GiftInfo> selectListener;

        public interface GiftSelectListener<T> {
            public void onSelected(T gift);
        }

        public interface GiftClickListener {
            void onItemClick(Gift.GiftInfo info, int section);
        }

        GiftClickListener clickListener;

        /**
         * A new list always resets the selection to its first gift, even if the old selection is
         * still present, and tells selectListener. An empty or null list clears the selection
         * without a callback. The redraw comes last, after the listener has run.
         */
        public final void setGifts(List<Gift.GiftInfo> gifts) {
            this.gifts = gifts;
            if (gifts == null || gifts.isEmpty()) {
                selectedGift = null;
            } else {
                selectedGift = gifts.get(0);
                if (selectListener != null) {
                    selectListener.onSelected(selectedGift);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return gifts != null ? gifts.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gift_pop_item, viewGroup, false);
            return new GiftHolder(view);
        }

        /**
         * Fills a row from the gift at position and attaches a click handler that closes over that
         * gift and that position.
         */
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            GiftHolder holder = (GiftHolder) viewHolder;
            List<Gift.GiftInfo> list = gifts;
            if (list == null) {
                return;
            }
            final Gift.GiftInfo info = list.get(position);
            holder.icon.setImageURI(URLUtils.appendThumbSize(info.getSnapUrl(), 200, 200));
            holder.name.setText(info.getName());
            // The price is realPrice divided by 10 in integer division, so 55 shows as 5 and 9
            // shows as 0.
            String price = holder.price.getContext().getString(R.string.gift_price, info.getRealPrice() / 10);
            holder.price.setText(price);
            // The highlight compares by id, so an equal gift from a newly loaded list still shows
            // as selected.
            holder.itemView.setSelected(selectedGift != null && info.getId() == selectedGift.getId());

            if (info.hasAttraction()) {
                holder.attraction.setText(String.valueOf(info.getAttraction()));
                if (info.getAttraction() < 0) {
                    holder.attraction.setVisibility(View.VISIBLE);
                } else {
                    holder.attraction.setVisibility(View.GONE);
                }
            } else {
                holder.attraction.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The re-tap check compares by reference, so a different object with the same
                    // id passes it and fires the listeners again.
                    if (selectedGift == info) {
                        return;
                    }
                    selectedGift = info;
                    AppEventTrack.getInstance().trackClickElement("房间页礼物面板礼物tab礼物浮层里各选项点击", "5.15.2.1.352");
                    // Every row is redrawn because the previously highlighted row must lose its
                    // selected state.
                    notifyDataSetChanged();
                    if (selectListener != null) {
                        selectListener.onSelected(info);
                    }
                    if (clickListener != null) {
                        clickListener.onItemClick(info, position);
                    }
                }
            });
        }

        static class GiftHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView icon;
            TextView name;
            TextView price;
            TextView attraction;

            public GiftHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.gift_icon_sdv);
                name = itemView.findViewById(R.id.gift_name_tv);
                price = itemView.findViewById(R.id.gift_price_tv);
                attraction = itemView.findViewById(R.id.tv_xingdong);
            }
        }
    }

    /**
     * Lets several users be selected at once, tracked by uid in selectedUserIds; each row shows an
     * avatar, an optional rank badge and, on the last row only, a mark.
     */
    public static class UsersAdapter extends RecyclerView.Adapter {
        public List<User.UserInfo> users;
        public UserCheckListener<User.UserInfo> checkListener;
        public Set<Long> selectedUserIds = new HashSet<>();
        private boolean hideRank = false;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            UserHolder holder = (UserHolder) viewHolder;
            if (users == null) {
                return;
            }
            User.UserInfo user = users.get(position);
            if (user == null) {
                return;
            }
            final long uid = user.getUid();
            // Only the last row shows finalMark; a view reused from another position has the mark
            // reset here.
            if (position == getItemCount() - 1) {
                holder.finalMark.setVisibility(View.VISIBLE);
            } else {
                holder.finalMark.setVisibility(View.GONE);
            }
            holder.avatar.setImageURI(user.getAvatar());
            if (!hideRank) {
                holder.rankBadge.setVisibility(View.VISIBLE);
                // A rank of 0 shows the room host label, any other value except -1 shows as its
                // number (3 shows "3"), and -1 hides the badge.
                int rank = parseRank(user.getExtra(), position);
                if (rank != -1) {
                    final String text;
                    if (rank == 0) {
                        text = holder.rankBadge.getContext().getString(R.string.room_host);
                    } else {
                        text = String.valueOf(rank);
                    }
                    holder.rankBadge.setText(text);
                } else {
                    holder.rankBadge.setVisibility(View.GONE);
                }
            } else {
                holder.rankBadge.setVisibility(View.GONE);
            }
            // Selected users get a purple avatar stroke and badge background; others get a
            // transparent stroke and a black badge, so every bind sets both states.
            if (selectedUserIds.contains(uid)) {
                holder.avatar.setAvatarStrokeColor(ColorResources.getColor(holder.avatar.getContext(), R.color.color_purple));
                holder.rankBadge.setBadgeBackgroundColorRes(R.color.color_purple);
            } else {
                holder.avatar.setAvatarStrokeColor(ColorResources.getColor(holder.avatar.getContext(), R.color.transparent));
                holder.rankBadge.setBadgeBackgroundColorRes(R.color.color_black);
            }
            holder.itemView.setOnClickListener(view -> toggleUser(uid, user, view));
        }

        /** 记录排名的缓存，以免重复解析 */
        public SparseIntArray positionCache = new SparseIntArray();

        @Override
        public int getItemCount() {
            return users != null ? users.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gift_user_item, parent, false);
            return new UserHolder(view);
        }

        /**
         * Replaces users, sets hideRank, clears the rank cache and any selection, then preselects
         * one user and reports it to checkListener as checked. The preselected user is at position
         * when 0 <= position < size, otherwise the first user: with three users, position 1 picks
         * the second, and position 5 or -1 picks the first.
         */
        public void setUsers(List<User.UserInfo> users, boolean hideRank, int position) {
            this.hideRank = hideRank;
            this.users = users;
            // The cache is keyed by row, so it must be cleared whenever the list changes, or old
            // ranks would show on new rows.
            positionCache.clear();
            this.selectedUserIds.clear();
            if (users != null && !users.isEmpty()) {
                final User.UserInfo user;
                if (position >= 0 && position < users.size()) {
                    user = users.get(position);
                } else {
                    user = users.get(0);
                }
                this.selectedUserIds.add(user.getUid());
                if (checkListener != null) {
                    checkListener.onChecked(user, true);
                }
            }
            notifyDataSetChanged();
        }

        public final List<Long> getSelectedUserIds() {
            // Returns a copy, so callers cannot change the selection through it; the order follows
            // the HashSet, not the list.
            return new ArrayList<>(selectedUserIds);
        }

        /** Selects every user, or none. */
        public final void selectAllUsers(boolean selected) {
            // Unlike toggleUser and setUsers, this does not call checkListener, so listeners see
            // no change for users selected or cleared here.
            selectedUserIds.clear();
            if (selected && users != null) {
                for (User.UserInfo user : users) {
                    selectedUserIds.add(user.getUid());
                }
            }
            notifyDataSetChanged();
        }

        public final boolean isAllSelected() {
            // Compares counts only. If two users share a uid, the set stays smaller than the list,
            // and this returns false even after selectAllUsers(true). An empty or null list is
            // never all selected.
            return users != null && !users.isEmpty() && selectedUserIds.size() == users.size();
        }

        /**
         * Flips one uid in the set, redraws every row so the colors update, then reports the new
         * state to checkListener.
         */
        private void toggleUser(final long uid, User.UserInfo user, View view) {
            boolean checked;
            if (selectedUserIds.contains(uid)) {
                selectedUserIds.remove(uid);
                checked = false;
            } else {
                selectedUserIds.add(uid);
                checked = true;
            }
            notifyDataSetChanged();
            if (checkListener != null) {
                checkListener.onChecked(user, checked);
            }
        }

        /**
         * Returns the positionId field from the user's extra bytes read as UTF-8 JSON, or -1 when
         * extra is null, the JSON is invalid or it has no positionId. A found value is stored in
         * positionCache under the row position, so later binds of that row skip parsing. For
         * example, extra {"positionId":2} at row 4 stores 4 to 2 and shows badge 2.
         */
        private int parseRank(com.google.protobuf.ByteString extra, int position) {
            if (extra == null) {
                return -1;
            }
            final String string = extra.toStringUtf8();
            if (string == null) {
                return -1;
            }
            final int idx = positionCache.get(position, -1);
            // A stored -1 looks the same as a miss, so a positionId of -1 is parsed again on every
            // bind.
            if (idx != -1) {
                return idx;
            }
            try {
                final JSONObject json = new JSONObject(string);
                if (json.has("positionId")) {
                    final int ret = json.getInt("positionId");
                    positionCache.put(position, ret);
                    return ret;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return -1;
        }

        /**
         * Called with the user and its new checked state whenever setUsers or a tap changes the
         * selection.
         */
        public interface UserCheckListener<T> {
            public void onChecked(T gift, boolean isChecked);
        }

        static class UserHolder extends RecyclerView.ViewHolder {

            AvatarView avatar;
            BadgeView rankBadge;
            View finalMark;

            public UserHolder(View itemView) {
                super(itemView);
                avatar = itemView.findViewById(R.id.gift_user_sdv);
                rankBadge = itemView.findViewById(R.id.gift_user_badge);
                finalMark = itemView.findViewById(R.id.v_final);
            }
        }
    }

    /**
     * Lists bag items, each a gift with a count, and keeps one selected gift the same way
     * GiftAdapter does. The click handler is attached once per created holder and reads the row's
     * current adapter position on each tap.
     */
    public static class BagAdapter extends RecyclerView.Adapter {
        List<com.aphrodite.model.pb.Gift.GiftBagItem> items;
        Gift.GiftInfo selectedGift;
        BagSelectListener<Gift.GiftInfo> selectListener;

        public interface BagSelectListener<T> {
            void onSelected(T info);
        }

        /** 点击事件回调 */
        GiftAdapter.GiftClickListener clickListener;

        private LayoutInflater inflater;

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Resets the selection to the first item's gift and tells selectListener, or clears it
         * without a callback for a null or empty list, then redraws.
         */
        public final void setBagItems(List<Gift.GiftBagItem> list) {
            this.items = list;
            if (list == null || list.isEmpty()) {
                selectedGift = null;
            } else {
                selectedGift = list.get(0).getGiftInfo();
                if (selectListener != null) {
                    selectListener.onSelected(selectedGift);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            final View view = inflater.inflate(R.layout.gift_bag_item, parent, false);
            final BagHolder holder = new BagHolder(view);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than captured at bind, so it follows
                    // moves in the list.
                    int position = holder.getAdapterPosition();
                    Gift.GiftInfo info = items.get(position).getGiftInfo();
                    if (selectedGift == info) {
                        return;
                    }
                    selectedGift = info;
                    AppEventTrack.getInstance().trackClickElement("房间页礼物面板背包tab礼物浮层里各选项点击", "5.15.2.1.354");

                    notifyDataSetChanged();
                    if (selectListener != null) {
                        selectListener.onSelected(info);
                    }
                    if (clickListener != null) {
                        clickListener.onItemClick(info, position);
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            BagHolder holder = (BagHolder) viewHolder;
            Gift.GiftBagItem item = items.get(position);
            Gift.GiftInfo info = item.getGiftInfo();
            holder.icon.setImageURI(URLUtils.appendThumbSize(info.getSnapUrl(), 200, 200));
            holder.name.setText(info.getName());
            String price = holder.price.getContext().getString(R.string.gift_price, info.getRealPrice() / 10);
            holder.price.setText(price);
            // A count badge appears only for counts of 2 or more, formatted by formatNumber; a
            // single item shows no badge.
            if (item.getCount() > 1) {
                holder.badge.setVisibility(View.VISIBLE);
                holder.badge.setText(NumberFormatKt.formatNumber(item.getCount(), false, null, 3));
            } else {
                holder.badge.setVisibility(View.GONE);
            }
            holder.selectedState.setSelected(selectedGift != null && info.getId() == selectedGift.getId());
            if (info.hasAttraction()) {
                holder.attraction.setText(String.valueOf(info.getAttraction()));
                if (info.getAttraction() < 0) {
                    holder.attraction.setVisibility(View.VISIBLE);
                } else {
                    holder.attraction.setVisibility(View.GONE);
                }
            } else {
                holder.attraction.setVisibility(View.GONE);
            }
        }

        static class BagHolder extends RecyclerView.ViewHolder {

            SimpleDraweeView icon;
            TextView name;
            TextView price;
            BadgeView badge;
            View selectedState;
            TextView attraction;

            public BagHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.gift_icon_sdv);
                name = itemView.findViewById(R.id.gift_name_tv);
                price = itemView.findViewById(R.id.gift_price_tv);
                badge = itemView.findViewById(R.id.bag_badge);
                selectedState = itemView.findViewById(R.id.selected_state_view);
                attraction = itemView.findViewById(R.id.tv_xingdong);
            }
        }
    }
}
