/*
 * Paged RecyclerView adapter that binds room info items to the item_list_room card. Each card
 * shows the title with an optional icon, a poster thumbnail, the host avatar and name, a formatted
 * hot value, a gradient type badge in list mode 0 and a PK status icon. The host, hot, type and PK
 * views are hidden or cleared when their data is absent, because holders are recycled between
 * rooms. Clicks go to clickListener with the position captured at bind time, and the hot icon's
 * animation runs only while the row is attached to the window.
 */
package com.valletro.aphrodite.ui.room.ui;

import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.aphrodite.model.pb.Room;
import com.aphrodite.model.pb.User;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.valletro.aphrodite.common.utils.FrescoUtils;
import com.valletro.aphrodite.common.utils.InputUtils;
import com.valletro.aphrodite.common.utils.StringUtils;
import com.valletro.aphrodite.common.utils.URLUtils;
import com.valletro.aphrodite.common.widget.AvatarView;
import androidx.core.content.ContextCompat;
import com.facebook.drawee.interfaces.DraweeController;
import com.xiaomi.gamecenter.sdk.PagedItemAdapter;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;

public class RoomListAdapter extends PagedItemAdapter {
    /**
     * Only 0 shows the room type badge; any other value hides it.
     */
    int listMode;
    /**
     * Must be set before any row is clicked, since onItemClick calls it without a null check.
     */
    RoomClickListener clickListener;

    public RoomListAdapter() {
        super(new DiffUtil.ItemCallback() {
            @Override
            public boolean areItemsTheSame(Object o, Object o2) {
                return false;
            }

            @Override
            public boolean areContentsTheSame(Object o, Object o2) {
                Room.RoomInfo info1 = (Room.RoomInfo) o;
                Room.RoomInfo info2 = (Room.RoomInfo) o2;
                // Only name, poster, type, online number and hot point count as content; items
                // that differ only in other fields still compare equal.
                return info1.getName().equals(info2.getName())
                        && info1.getPoster().equals(info2.getPoster())
                        && info1.getType() == info2.getType()
                        && info1.getOnlineNumber() == info2.getOnlineNumber()
                        && info1.getHotPoint() == info2.getHotPoint();
            }
        });
    }

    private void onItemClick(Room.RoomInfo item, int position, View view) {
        clickListener.onRoomClick(item, position);
    }

    public final Room.RoomInfo getRoomInfo(int position) {
        return (Room.RoomInfo) getItem(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_room, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        Room.RoomInfo item = (Room.RoomInfo) getItem(position);
        // When the item is null nothing is rebound, so a recycled holder keeps the previous room's
        // content.
        if (item != null) {
            int listModeCopy = listMode;
            Folme.a(new View[]{viewHolder.itemView}).a().a(viewHolder.itemView, new AnimConfig[0]);
            viewHolder.title.setText(item.getName());
            // Puts icon_room_liang at the title's start when hasLiangNumber is true; passing null
            // otherwise removes an icon left by a recycled row.
            viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(
                    item.hasLiangNumber() ? ContextCompat.getDrawable(AppContextProvider.getContext(), R.drawable.icon_room_liang) : null,
                    null, null, null);

            final String poster = item.getPoster();
            // The poster is loaded with height 447 through appendThumbHeight; when poster is null
            // the old image stays.
            if (poster != null) {
                FrescoUtils.loadImage(viewHolder.poster,
                        Uri.parse(URLUtils.appendThumbHeight(poster, 447)));
            }

            if (item.hasHostUser()) {
                User.UserInfo hostUser = item.getHostUser();
                String userAvatar = hostUser.getAvatar();
                viewHolder.avatar.setImageURI(userAvatar);
                viewHolder.hostName.setText(hostUser.getNickname());
            } else {
                // Empty values clear the avatar and name of a previous room.
                viewHolder.avatar.setImageURI("");
                viewHolder.hostName.setText("");
            }

            if (item.hasHotPoint()) {
                viewHolder.hotLayout.setVisibility(View.VISIBLE);
                String hot = StringUtils.formatWanCount(item.getHotPoint());
                // When the formatted value ends in a unit suffix, only its last character gets an
                // absolute size of 26 px; for a 4-character string the span covers index 3 to 4.
                if (InputUtils.hasUnitSuffix(hot)) {
                    SpannableString string = new SpannableString(hot);
                    string.setSpan(new AbsoluteSizeSpan(26),
                            string.length() - 1,
                            string.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.hotText.setText(string);
                } else {
                    viewHolder.hotText.setText(hot);
                }
            } else {
                viewHolder.hotLayout.setVisibility(View.GONE);
                // Cleared as well as hidden, so no stale value remains.
                viewHolder.hotText.setText("");
            }
            // listModeCopy holds listMode as it was read when binding started.
            if (item.hasTypeInfo() && listModeCopy == 0) {
                viewHolder.typeCard.setVisibility(View.VISIBLE);
                viewHolder.typeText.setText(item.getTypeInfo().getName());
                GradientDrawable gradientDrawable;
                // Server colors are used only when both are present; otherwise the fixed two-color
                // default applies. Color.parseColor throws IllegalArgumentException on a malformed
                // string, and that exception escapes binding.
                if (item.getTypeInfo().hasStartColor() && item.getTypeInfo().hasEndColor()) {
                    int[] colors = new int[2];
                    colors[0] = Color.parseColor(item.getTypeInfo().getStartColor());
                    colors[1] = Color.parseColor(item.getTypeInfo().getEndColor());
                    gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                } else {
                    int[] colors = new int[2];
                    colors[0] = Color.parseColor("#F83974");
                    colors[1] = Color.parseColor("#FC6F86");
                    gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                }
                viewHolder.typeLayout.setBackground(gradientDrawable);
            } else {
                viewHolder.typeCard.setVisibility(View.GONE);
            }

            // Any non-empty pkStatus shows the icon; its value is not inspected.
            if (TextUtils.isEmpty(item.getPkStatus())) {
                viewHolder.pkStatusIcon.setVisibility(View.GONE);
            } else {
                viewHolder.pkStatusIcon.setVisibility(View.VISIBLE);
            }

            // Reset on every bind, so a click reports the item and position bound here.
            viewHolder.itemView.setOnClickListener(v -> onItemClick(item, position, v));
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        super.onViewAttachedToWindow(viewHolder);
        // Starts the hot icon's animated image when the row is attached, if its controller already
        // holds an Animatable.
        DraweeController controller = viewHolder.hotIcon.getController();
        if (controller != null) {
            Animatable animatable = controller.getAnimatable();
            if (animatable != null) {
                animatable.start();
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        super.onViewDetachedFromWindow(viewHolder);
        // Stops the same animation on detach, so rows off screen don't keep animating.
        DraweeController controller = viewHolder.hotIcon.getController();
        if (controller != null) {
            Animatable animatable = controller.getAnimatable();
            if (animatable != null) {
                animatable.stop();
            }
        }
    }

    interface RoomClickListener {
        /**
         * Receives the clicked room and its position at bind time.
         */
        void onRoomClick(Room.RoomInfo roomInfo, int position);
    }

    /**
     * 列表每一项的Holder
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView poster;
        AvatarView avatar;
        TextView title;
        TextView hostName;
        TextView hotText;
        LinearLayout hotLayout;
        CardView typeCard;
        TextView typeText;
        LinearLayout typeLayout;
        ImageView pkStatusIcon;
        /**
         * Used only for its controller's animation on attach and detach.
         */
        private SimpleDraweeView hotIcon;

        /**
         * Looks up each child view once, so binding never calls findViewById.
         */
        public ItemViewHolder(View view) {
            super(view);
            poster = (SimpleDraweeView) view.findViewById(R.id.ivPoster);
            avatar = (AvatarView) view.findViewById(R.id.ivAvatar);
            title = (TextView) view.findViewById(R.id.tvRoomTitle);
            hostName = (TextView) view.findViewById(R.id.tvHostName);
            hotText = (TextView) view.findViewById(R.id.tvHot);
            hotLayout = (LinearLayout) view.findViewById(R.id.llHot);
            hotIcon = (SimpleDraweeView) view.findViewById(R.id.ivHot);
            typeCard = (CardView) view.findViewById(R.id.cvRoomType);
            typeText = (TextView) view.findViewById(R.id.tvRoomType);
            typeLayout = (LinearLayout) view.findViewById(R.id.llRoomType);
            pkStatusIcon = (ImageView) view.findViewById(R.id.ivPkStatus);
        }
    }
}
