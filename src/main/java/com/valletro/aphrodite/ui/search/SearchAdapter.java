/*
 * Turns protobuf search results into a mixed RecyclerView list of header, user and room rows.
 * updateSearchResults decodes each item's nested payload by its type, groups users ahead of rooms,
 * replaces the shared beans list and redraws. getItemViewType, onCreateViewHolder and
 * onBindViewHolder all read that same list, matching each row to a layout through the bean type's
 * code. Clicking a room row or a user's in-room badge passes a room id to OnRoomActionListener,
 * while clicking a user row opens that user's profile through Router.
 */
package com.valletro.aphrodite.ui.search;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aphrodite.model.pb.PageData;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.protobuf.InvalidProtocolBufferException;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.base.ToastUtils;
import com.valletro.aphrodite.common.router.Router;
import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.valletro.aphrodite.common.utils.ConfigUtil;
import com.valletro.aphrodite.common.utils.DateUtils;
import com.valletro.aphrodite.common.widget.AvatarView;
import com.valletro.aphrodite.common.widget.rank.LevelTextView;
import com.valletro.aphrodite.ui.message.DateFormatUtils;
import com.valletro.aphrodite.ui.search.SearchBean.SearchBean;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

/**
 * Extends the raw Adapter type, so every bind casts the holder down to the concrete class that
 * onCreateViewHolder built for that view type.
 */
public class SearchAdapter extends RecyclerView.Adapter {

    private Context context;
    private OnRoomActionListener listener;

    private List<PageData.SearchItem> searchItems = new ArrayList<>();
    /**
     * Rows in display order, header rows included. The item count, the view types and the binding
     * all index into this list, so they must stay in step with it.
     */
    private List<SearchBean> beans = new ArrayList<>();

    /**
     * The context supplies strings for headers and toasts and a colour for room ids. The listener
     * may be null and is checked before each use.
     */
    public SearchAdapter(Context context, OnRoomActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    // Users come first, then rooms; each non-empty group starts with a title row.
    public final void updateSearchResults(List<PageData.SearchItem> result) {
        List<SearchBean> users = new ArrayList<>();
        List<SearchBean> rooms = new ArrayList<>();
        // An empty result leaves both groups empty, so beans is cleared and the list shows no
        // rows.
        for (PageData.SearchItem item : result) {
            // Item types other than user and room fall through to the default branch and are
            // dropped.
            switch (item.getType()) {
                case SEARCH_ITEM_TYPE_USER:
                    PageData.UserSearchItem userSearchItem;
                    try {
                        // Each item carries its details as nested bytes that are parsed here. A
                        // malformed payload throws InvalidProtocolBufferException, which is
                        // caught, so only that item is skipped and the loop goes on.
                        userSearchItem = PageData.UserSearchItem.parseFrom(item.getData());
                        Timber.d("\u89e3\u6790\u641c\u7d22\u7528\u6237: " + userSearchItem.getNickname() + ", " + userSearchItem.getAvatar());
                        if (userSearchItem != null) {
                            SearchBean bean = new SearchBean();
                            bean.type = SearchBean.SearchType.USER;
                            bean.user = userSearchItem;

                            // The header is added just before the first user that parses
                            // successfully, so a group whose items all fail to parse gets no
                            // header. For example, [user A, room R, user B] becomes [user title,
                            // A, B, room title, R].
                            if (users.isEmpty()) {
                                SearchBean titleBean = new SearchBean();
                                titleBean.type = SearchBean.SearchType.TITLE;
                                titleBean.title = context.getString(R.string.user);
                                users.add(titleBean);
                            }

                            users.add(bean);
                        }
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                    break;
                case SEARCH_ITEM_TYPE_ROOM:
                    PageData.RoomSearchItem roomSearchItem;
                    try {
                        roomSearchItem = PageData.RoomSearchItem.parseFrom(item.getData());
                        Timber.d("\u89e3\u6790\u641c\u7d22\u623f\u95f4: " + roomSearchItem.getName() + ", " + roomSearchItem.getPoster());
                        if (roomSearchItem != null) {
                            SearchBean bean = new SearchBean();
                            bean.type = SearchBean.SearchType.ROOM;
                            bean.room = roomSearchItem;

                            if (rooms.isEmpty()) {
                                SearchBean titleBean = new SearchBean();
                                titleBean.type = SearchBean.SearchType.TITLE;
                                titleBean.title = context.getString(R.string.room);
                                rooms.add(titleBean);
                            }

                            rooms.add(bean);
                        }
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

        // The old rows are cleared only after every item is parsed, so beans is replaced as a
        // whole rather than merged.
        if (!beans.isEmpty()) {
            beans.clear();
        }

        if (users.size() > 0) {
            for (SearchBean user : users) {
                beans.add(user);
            }
        }

        if (rooms.size() > 0) {
            for (SearchBean room : rooms) {
                beans.add(room);
            }
        }

        // The whole list is replaced, so a full refresh is issued instead of per-row change
        // events.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // The position indexes beans directly, the same way getItemViewType does, so the bean type
        // and the holder class agree.
        SearchBean bean = beans.get(position);
        switch (bean.type) {
            case TITLE:
                TitleViewHolder tHolder = (TitleViewHolder) holder;
                if (tHolder == null || bean.title == null) {
                    Timber.e("\u83b7\u53d6\u641c\u7d22\u6807\u9898\u6570\u636e\u9519\u8bef");
                    return;
                }
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tHolder.titleView.getLayoutParams();
                // Holders are recycled, so the margin is set in both branches. A header at
                // position 0 sits flush at the top, and any later header, such as the room title
                // after users, gets 80 pixels of space above it.
                if (position == 0) {
                    layoutParams.topMargin = 0;
                } else {
                    layoutParams.topMargin = 80;
                }
                // Asks for a new layout pass so the changed margin takes effect on a view that may
                // already be laid out.
                tHolder.titleView.requestLayout();
                tHolder.titleView.setText(bean.title);
                break;
            case USER:
                UserViewHolder uHolder = (UserViewHolder) holder;
                final PageData.UserSearchItem userSearchItem = bean.user;
                if (uHolder == null || userSearchItem == null) {
                    Timber.e("\u83b7\u53d6\u641c\u7d22\u7528\u6237\u6570\u636e\u9519\u8bef");
                    return;
                }
                uHolder.avatarView.setImageURI(userSearchItem.getAvatar());
                uHolder.nameView.setText(userSearchItem.getNickname());
                // The age is shown only when a birthday is present and non-empty. It is computed
                // by DateUtils from the parsed date, and otherwise the view is hidden so a
                // recycled row cannot keep an old age.
                if (userSearchItem.hasBirthday() && !TextUtils.isEmpty(userSearchItem.getBirthday())) {
                    uHolder.ageView.setText(String.valueOf(DateUtils.getAge(DateUtils.parseDate(userSearchItem.getBirthday()))));
                    uHolder.ageView.setVisibility(View.VISIBLE);
                } else {
                    uHolder.ageView.setVisibility(View.GONE);
                }
                // The selected state is true only for gender code 2, so state-based drawables on
                // the age view can differ by gender.
                uHolder.ageView.setSelected(userSearchItem.getGender() == 2);

                if (userSearchItem.getOnline()) {
                    uHolder.onlineTimeView.setText(R.string.online);
                } else {
                    // Offline users show their last login time, which is read as epoch
                    // milliseconds and formatted by DateFormatUtils.
                    uHolder.onlineTimeView.setText(DateFormatUtils.formatTime(new Date(userSearchItem.getLastLoginTime())));
                }
                uHolder.onlineTipView.setSelected(!userSearchItem.getOnline());
                // A liang number is preferred over the uid when present. The chosen number is put
                // into the search_id_format string, which is then parsed as HTML. For example,
                // with no liang number and uid 12345, the string "12345" is inserted.
                uHolder.idView.setText(Html.fromHtml(ConfigUtil.appContext.getString(R.string.search_id_format, String.valueOf(userSearchItem.hasLiangNumber() ? userSearchItem.getLiangNumber() : userSearchItem.getUid()))));
                uHolder.levelView.setRank(userSearchItem.getLevel());
                uHolder.inRoomView.setVisibility(userSearchItem.hasRoomId() ? View.VISIBLE : View.GONE);
                uHolder.inRoomView.setOnClickListener(v -> onUserRoomClicked(userSearchItem, v));
                // The colour, padding and leading icon all follow hasLiangNumber. Each has an
                // explicit value for the non-liang case too, because a recycled row may still hold
                // a liang styling.
                uHolder.idView.setTextColor(userSearchItem.hasLiangNumber() ? ContextCompat.getColor(AppContextProvider.get(), R.color.color_EFA300) : ContextCompat.getColor(AppContextProvider.get(), R.color.color_black_p40));
                uHolder.layout.setOnClickListener(v -> openUserProfile(userSearchItem, v));
                uHolder.idView.setCompoundDrawablePadding(userSearchItem.hasLiangNumber() ?
                        AppContextProvider.get().getResources().getDimensionPixelOffset(R.dimen.view_dimen_12) : 0);
                uHolder.idView.setCompoundDrawablesWithIntrinsicBounds(userSearchItem.hasLiangNumber() ? ContextCompat.getDrawable(AppContextProvider.get(), R.drawable.icon_vip_number) : null, null, null, null);
                if (userSearchItem.hasMarkCertificate()) {
                    uHolder.markVipIcon.setVisibility(View.VISIBLE);
                    // Certificate type 1 selects the blue badge and type 2 the golden one.
                    if (userSearchItem.getMarkCertificate().getType() == 1) {
                        uHolder.markVipIcon.setImageResource(R.drawable.ic_user_mark_vip_blue);
                    } else if (userSearchItem.getMarkCertificate().getType() == 2) {
                        uHolder.markVipIcon.setImageResource(R.drawable.ic_user_mark_vip_golden);
                    }
                } else {
                    uHolder.markVipIcon.setVisibility(View.GONE);
                }
                // The medal needs both the nobility record and its info. Otherwise the icon is
                // hidden.
                if (userSearchItem.hasUserNobility() && userSearchItem.getUserNobility().hasNobilityInfo()) {
                    uHolder.nobilityIcon.setImageURI(userSearchItem.getUserNobility().getNobilityInfo().getNobilityMedal());
                    uHolder.nobilityIcon.setVisibility(View.VISIBLE);
                } else {
                    uHolder.nobilityIcon.setVisibility(View.GONE);
                }
                break;
            case ROOM:
                RoomViewHolder rHolder = (RoomViewHolder) holder;
                final PageData.RoomSearchItem roomSearchItem = bean.room;
                if (rHolder == null || roomSearchItem == null) {
                    Timber.e("\u83b7\u53d6\u641c\u7d22\u623f\u95f4\u6570\u636e\u9519\u8bef");
                    return;
                }
                // The room type is shown in brackets before the name, for example "[type]Room
                // name", using the String.format %s conversion.
                rHolder.nameView.setText(String.format("[%s]%s", roomSearchItem.getType(), roomSearchItem.getName()));
                rHolder.posterView.setImageURI(roomSearchItem.getPoster());
                SpannableString spannableString = new SpannableString(String.format("ID: %s", roomSearchItem.getRoomId()));
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_6F0B8F)), 3, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                rHolder.idView.setText(spannableString);
                // The same id rule as for users applies here, with the room id as the fallback
                // when there is no liang number.
                rHolder.idView.setText(Html.fromHtml(ConfigUtil.appContext.getString(R.string.search_id_format, String.valueOf(roomSearchItem.hasLiangNumber() ? roomSearchItem.getLiangNumber() : roomSearchItem.getRoomId()))));
                rHolder.idView.setTextColor(roomSearchItem.hasLiangNumber() ? ContextCompat.getColor(AppContextProvider.get(), R.color.color_EFA300) : ContextCompat.getColor(AppContextProvider.get(), R.color.color_black_p40));
                rHolder.idView.setCompoundDrawablePadding(roomSearchItem.hasLiangNumber() ?
                        AppContextProvider.get().getResources().getDimensionPixelOffset(R.dimen.view_dimen_12) : 0);
                rHolder.idView.setCompoundDrawablesWithIntrinsicBounds(roomSearchItem.hasLiangNumber() ? ContextCompat.getDrawable(AppContextProvider.get(), R.drawable.icon_vip_number) : null, null, null, null);
                rHolder.fireValueView.setText("" + roomSearchItem.getHotPoint());
                // The join label follows the room's online flag, which is the same flag that
                // decides whether a click enters the room or shows a toast.
                if (roomSearchItem.getOnline()) {
                    rHolder.joinView.setVisibility(View.VISIBLE);
                } else {
                    rHolder.joinView.setVisibility(View.GONE);
                }
                // The whole row is clickable, not only the join label.
                rHolder.itemView.setOnClickListener(v -> onRoomItemClicked(roomSearchItem, v));
                break;
            default:
                break;
        }
    }

    /**
     * Forwards the user's current room id. The badge that triggers this is visible only when
     * hasRoomId is true.
     */
    private void onUserRoomClicked(PageData.UserSearchItem item, View v) {
        if (listener != null) {
            listener.intentRoom(item.getRoomId());
        }
    }

    /**
     * Needs no adapter state. It uses the clicked view's context to open the profile route for the
     * user's uid.
     */
    private static void openUserProfile(PageData.UserSearchItem userSearchItem, View view) {
        Router.openUserProfileDefault("/account/userProfile", userSearchItem.getUid(), view.getContext());
    }

    /**
     * Online rooms are handed to the listener. Offline rooms only show a room_not_exist toast, and
     * no navigation happens.
     */
    private void onRoomItemClicked(PageData.RoomSearchItem item, View v) {
        if (item.getOnline()) {
            if (null != listener) {
                listener.intentRoom(item.getRoomId());
            }
        } else {
            ToastUtils.showToast(context.getString(R.string.room_not_exist));
        }
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the bean type's code as the view type, so onCreateViewHolder must compare against
        // the same codes.
        return beans.get(position).type.getCode();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any code other than TITLE or USER gets the room layout.
        if (viewType == SearchBean.SearchType.TITLE.getCode()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_title, parent, false);
            return new TitleViewHolder(view);
        } else if (viewType == SearchBean.SearchType.USER.getCode()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item, parent, false);
            return new UserViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_room_item, parent, false);
            return new RoomViewHolder(view);
        }
    }

    /**
     * Implemented by the host to enter a room. It receives room ids from both the user in-room
     * badge and the room rows.
     */
    public interface OnRoomActionListener {
        void intentRoom(long roomId);
    }

    /**
     * Shared base type that lets onBindViewHolder cast once before casting again to the per-type
     * holder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    static class TitleViewHolder extends ViewHolder {

        private TextView titleView;

        public TitleViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.tv_search_title);
        }
    }

    /**
     * Views are looked up once when the row is inflated and reused on every rebind, which is why
     * onBindViewHolder resets each view's visibility and styling.
     */
    static class UserViewHolder extends ViewHolder {
        AvatarView avatarView;
        TextView inRoomView;
        TextView nameView;
        LevelTextView levelView;
        TextView ageView;
        ImageView onlineTipView;
        TextView onlineTimeView;
        TextView idView;
        RelativeLayout layout;
        ImageView markVipIcon;
        SimpleDraweeView nobilityIcon;

        public UserViewHolder(View v) {
            super(v);
            avatarView = v.findViewById(R.id.search_head_sdv);
            inRoomView = v.findViewById(R.id.search_in_room_tv);
            nameView = v.findViewById(R.id.name_tv);
            levelView = v.findViewById(R.id.level_view);
            ageView = v.findViewById(R.id.age_iv);
            onlineTipView = v.findViewById(R.id.online_tip_iv);
            nobilityIcon = v.findViewById(com.valletro.heyyhi.R.id.nobilityIv);
            markVipIcon = v.findViewById(R.id.mark_vip_iv);
            onlineTimeView = v.findViewById(R.id.online_time_tv);
            idView = v.findViewById(R.id.id_tv);
            layout = v.findViewById(R.id.search_layout);
        }
    }

    static class RoomViewHolder extends ViewHolder {

        private SimpleDraweeView posterView;
        private TextView nameView;
        private TextView idView;
        private TextView joinView;
        private TextView fireValueView;

        /**
         * Looks up the poster, name, id, hot value and join views once per inflated room row.
         */
        public RoomViewHolder(View v) {
            super(v);
            posterView = v.findViewById(R.id.sv_search_room_image);
            nameView = v.findViewById(R.id.tv_search_room_name);
            idView = v.findViewById(R.id.tv_search_room_id);
            fireValueView = v.findViewById(R.id.tv_search_room_fire_value);
            joinView = v.findViewById(R.id.tv_search_room_join);
        }
    }
}
