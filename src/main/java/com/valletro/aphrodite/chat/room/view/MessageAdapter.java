/*
 * Shows a room's chat feed in a RecyclerView, where each RoomMessage's integer type picks both the
 * row layout inflated in onCreateViewHolder and the branch that fills it in onBindViewHolder.
 * Messages sit in a synchronized list that addMessage and addMessages append to before redrawing
 * the whole list. Binding reads the sender's profile data to set a bubble background, name and
 * content colours, a level medal URL and a certificate type, and hands these to LevelTextHelper to
 * build the styled text. Taps and long presses on names, emoji rows and gift or lottery links go
 * to the public clickListener when one is set. Colour strings from profiles go through two helpers
 * that return a fallback instead of throwing.
 */
package com.valletro.aphrodite.chat.room.view;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aphrodite.model.pb.User;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.chat.emoji.room.SpanStringUtils;
import com.valletro.aphrodite.chat.room.utils.StringUtils;
import com.valletro.aphrodite.chat.room.view.seate.SeatAnimationUtils;
import com.valletro.aphrodite.chat.widget.RoomMessageBubbleMessageFrameLayout;
import com.valletro.aphrodite.common.data.model.room.EmojiBean;
import com.valletro.aphrodite.common.data.model.room.EmojiType;
import com.valletro.aphrodite.common.data.model.room.RoomMessage;
import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.valletro.aphrodite.common.utils.CommonUtils;
import com.valletro.aphrodite.common.widget.draweetext.DraweeTextView;
import com.valletro.aphrodite.common.widget.rank.LevelTextHelper;
import com.valletro.aphrodite.common.widget.rank.longspan.CustomedLinkMovementMethod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps no per-position state beyond the message list, so every bind rebuilds a row's text,
 * colours and bubble from its RoomMessage alone.
 */
public class MessageAdapter extends RecyclerView.Adapter {

    /**
     * Public and mutable, so callers may change it directly, but only addMessage and addMessages
     * also call notifyDataSetChanged; a direct change needs its own notify before the list
     * redraws.
     */
    public List<RoomMessage> messages = Collections.synchronizedList(new ArrayList<RoomMessage>());
    /**
     * May stay null, and every callback checks it first, so rows still render and taps do nothing
     * until a listener is set.
     */
    public MessageClickListener clickListener;

    @Override
    public int getItemViewType(int position) {
        // The raw message type is the view type, so RecyclerView reuses a holder only for rows of
        // the same type; each bind branch can rely on the views its layout holds.
        return messages.get(position).getMsgType();
    }

    /**
     * 创建一个回收视图ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        // The case numbers must match the ones in onBindViewHolder; types 0 and 5 share the system
        // notice layout and bind the same way.
        switch (viewType){
            case 1: // user chat message
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_message_user_item,parent,false);
                break;
            case 0: // system message
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_message_sys_notice_item,parent,false);
                break;
            case 5: // system message
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_message_sys_notice_item,parent,false);
                break;
            case 2: // push message
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_message_push_item,parent,false);
                break;
            case 4: // gift to a single user
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_message_gift_item,parent,false);
                break;
            case 3: // room notice update
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_message_notice_item,parent,false);
                break;
            case 6: // user joined the room
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_message_user_join,parent,false);
                break;
            case 7: // emoji
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_message_emoji_item,parent,false);
                break;
            case 9: // gift to several users
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_message_gift_mutil_item,parent,false);
                break;
            case 8: // lottery prize
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_message_user_lottery,parent,false);
                break;
        }
        // One ViewHolder class serves every layout, looking up all its views by id; fields for ids
        // the layout lacks stay null.
        return new ViewHolder(itemView);
    }

    /**
     * 绑定ViewHolder
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
        ViewHolder viewHolder = ((ViewHolder) holder);
        final RoomMessage msg = messages.get(position);
        // Stays 0 unless a branch finds a usable content colour; the gift, join and lottery
        // branches read 0 as "use the default colours".
        int color = 0;
        switch (msg.getMsgType()){
            case 1: {
                // Only the first mentioned user is used: with two entries in atUserInfo only the
                // first nickname is shown after "@", and a null or empty list passes null.
                String content = (msg.getMessage().atUserInfo != null && msg.getMessage().atUserInfo.size() > 0) ? ("@" + StringUtils.a(msg.getMessage().atUserInfo.get(0).getNickname())) : null;
                // The click callback always reports atUserInfo.get(0), the same user whose
                // nickname was put in the mention text.
                SpannableStringBuilder builder = SpanStringUtils.a(msg.getMessage().content, content, viewHolder.userMsgText, new LinkClickable() {
                    @Override
                    public void onClick(View widget, String type, String parent, String clickedString) {
                        if (clickListener != null) {
                            clickListener.onUserClick(msg.getMessage().atUserInfo.get(0));
                        }
                    }
                });

                viewHolder.userMsgText.setText(builder);
                //设置消息颜色
                if (msg.getUserInfo() != null) {
                    // A content colour that fails to parse falls back to white, the same colour
                    // used when the profile has none.
                    if (msg.getUserInfo().hasUserChatBubbleInfo() && msg.getUserInfo().getUserChatBubbleInfo().hasContentColor()) {
                        viewHolder.userMsgText.setTextColor(parseColorOrDefault(msg.getUserInfo().getUserChatBubbleInfo().getContentColor(), Color.WHITE));
                    } else {
                        viewHolder.userMsgText.setTextColor(Color.WHITE);
                    }

                    // An empty string, not null, is passed when the user has no nobility medal.
                    String levelDrawableUrl;
                    if (msg.getUserInfo().hasUserNobility() && msg.getUserInfo().getUserNobility().hasNobilityInfo()) {
                        levelDrawableUrl = msg.getUserInfo().getUserNobility().getNobilityInfo().getNobilityMedal();
                    } else {
                        levelDrawableUrl = "";
                    }

                    // Null clears the bubble; this matters because a recycled holder may still
                    // show the previous sender's bubble.
                    String bubbleUrl = (msg.getUserInfo().hasUserChatBubbleInfo() && msg.getUserInfo().getUserChatBubbleInfo().hasPic())? msg.getUserInfo().getUserChatBubbleInfo().getPic(): null;
                    viewHolder.bubbleLayout.setVipBg(bubbleUrl);
                    // A name colour that is present but malformed becomes grey through parseColor;
                    // an absent one is passed as 0.
                    int nameColor = (msg.getUserInfo().hasUserChatBubbleInfo() && msg.getUserInfo().getUserChatBubbleInfo().hasNameColor()) ? parseColor(msg.getUserInfo().getUserChatBubbleInfo().getNameColor()):0;
                    // 0 is passed when the profile carries no certificate.
                    int certificateType = msg.getUserInfo().hasMarkCertificate() ? msg.getUserInfo().getMarkCertificate().getType(): 0;
                    // The richer overload is used only with a profile; the sender's level comes
                    // from the RoomMessage, not the profile.
                    viewHolder.fromNameText.setText(LevelTextHelper.INSTANCE.getLevelString(msg.getMessage().fromName, msg.getFromLevel(), msg.getUserInfo().hasLiangNumber(), certificateType, nameColor, levelDrawableUrl));
                }else{
                    // Without a profile, the text colour and bubble are reset to defaults, undoing
                    // whatever a recycled holder last showed.
                    viewHolder.userMsgText.setTextColor(Color.WHITE);
                    viewHolder.fromNameText.setText(LevelTextHelper.INSTANCE.getLevelString(msg.getMessage().fromName, msg.getFromLevel()));
                    viewHolder.bubbleLayout.setVipBg(null);
                }
                // Listeners are set on every bind so that a reused view reports the message now
                // bound, not the one it last held.
                viewHolder.fromNameText.setOnClickListener(v -> onMessageClick(msg, v));
                // The long-press handler returns true, so the press is consumed and no tap fires
                // after it.
                viewHolder.fromNameText.setOnLongClickListener(v-> onMessageLongClick(msg, v));
                break;
            }
            // System notices show the message content as plain text, with no colours or listeners.
            case 0:
                viewHolder.roomMsgText.setText(msg.getContent());
                break;
            case 5:
                viewHolder.roomMsgText.setText(msg.getContent());
                break;
            // Push messages also show their content as plain text in their own view.
            case 2:
                viewHolder.pushText.setText(msg.getContent());
                break;
            case 4:
                // A single-recipient gift is wrapped into one-element lists so it can use the same
                // getGiftMessage call as the multi-recipient type 9.
                RoomMessage.GiftMsg giftMsg = msg.getGiftMessage();
                List<Long> toUidList = new ArrayList<>();
                toUidList.add(giftMsg.toUid);
                List<String> toNameList = new ArrayList<>();
                toNameList.add(giftMsg.toName);
                List<User.UserInfo> targetUserInfoList = new ArrayList<>();
                targetUserInfoList.add(giftMsg.targetUserInfo);

                // Null here also clears any bubble left on a recycled holder.
                String vipUrl = null;
                if (giftMsg.fromUserInfo != null && giftMsg.fromUserInfo.hasUserChatBubbleInfo() && giftMsg.fromUserInfo.getUserChatBubbleInfo().hasPic()){
                    vipUrl = giftMsg.fromUserInfo.getUserChatBubbleInfo().getPic();
                }
                viewHolder.bubbleLayout.setVipBg(vipUrl);

                // Parsing falls back to 0, so a malformed colour counts as "no colour": for
                // example "#FF0000" gives 0xFFFF0000 and both text colours turn red, while "red!"
                // gives 0 and the defaults are used.
                if (giftMsg.fromUserInfo != null && giftMsg.fromUserInfo.hasUserChatBubbleInfo() && giftMsg.fromUserInfo.getUserChatBubbleInfo().hasContentColor()){
                    color = parseColorOrDefault(giftMsg.fromUserInfo.getUserChatBubbleInfo().getContentColor(), 0);
                }
                // The two trailing arguments are a 60%-white resource and white when no content
                // colour was found, or the parsed content colour for both otherwise.
                viewHolder.giftMsgText.setText(
                        LevelTextHelper.INSTANCE.getGiftMessage(
                                giftMsg.giftIcon,
                                giftMsg.giftNum,
                                giftMsg.fromUid,
                                giftMsg.fromName,
                                giftMsg.fromUserInfo, toUidList,
                                toNameList,
                                targetUserInfoList,
                                new LevelTextHelper.ClickListener() {
                                    @Override
                                    public void click(long uid, User.UserInfo userInfo) {
                                        if (clickListener != null)
                                            clickListener.onUserClick(userInfo);
                                    }

                                    @Override
                                    public void onLongClick(long uid, User.UserInfo userInfo) {
                                        if (clickListener != null)
                                            clickListener.onUserLongClick(uid, userInfo.getNickname());
                                    }
                                },
                                color == 0 ? AppContextProvider.get().getResources().getColor(R.color.color_white_p60) : color,
                                color == 0 ? Color.WHITE : color));
                // Without this movement method the clickable spans inside the gift text would not
                // respond to taps.
                viewHolder.giftMsgText.setMovementMethod(CustomedLinkMovementMethod.getInstance());
                // The view's base text colour is set separately from the spans: the sender's name
                // colour, grey if malformed, or the 60%-white resource.
                if (giftMsg.fromUserInfo != null && giftMsg.fromUserInfo.hasUserChatBubbleInfo() && giftMsg.fromUserInfo.getUserChatBubbleInfo().hasNameColor()){
                    viewHolder.giftMsgText.setTextColor(parseColor(giftMsg.fromUserInfo.getUserChatBubbleInfo().getNameColor()));
                }else {
                    viewHolder.giftMsgText.setTextColor(viewHolder.giftMsgText.getContext().getResources().getColor(R.color.color_white_p60));
                }
                break;
            case 3:
                viewHolder.noticeUpdateText.setText(msg.getContent());
                break;
            case 6:
                // Join rows build their text from getContent plus the level and profile details,
                // and fall back to the plain overload when no profile is attached.
                if (msg.getUserInfo() != null) {
                    String levelDrawableUrl;
                    if (msg.getUserInfo().hasUserNobility() && msg.getUserInfo().getUserNobility().hasNobilityInfo()) {
                        levelDrawableUrl = msg.getUserInfo().getUserNobility().getNobilityInfo().getNobilityMedal();
                    } else {
                        levelDrawableUrl = "";
                    }
                    String bubbleUrl = (msg.getUserInfo().hasUserChatBubbleInfo() && msg.getUserInfo().getUserChatBubbleInfo().hasPic())? msg.getUserInfo().getUserChatBubbleInfo().getPic(): null;
                    viewHolder.bubbleLayout.setVipBg(bubbleUrl);
                    int nameColor = (msg.getUserInfo().hasUserChatBubbleInfo() && msg.getUserInfo().getUserChatBubbleInfo().hasNameColor()) ? parseColor(msg.getUserInfo().getUserChatBubbleInfo().getNameColor()):0;
                    int certificateType = msg.getUserInfo().hasMarkCertificate() ? msg.getUserInfo().getMarkCertificate().getType(): 0;
                    // As in the gift branch, a content colour that fails to parse becomes 0 and
                    // leads to the 60%-white default.
                    if (msg.getUserInfo().hasUserChatBubbleInfo() && msg.getUserInfo().getUserChatBubbleInfo().hasContentColor()){
                        color = parseColorOrDefault(msg.getUserInfo().getUserChatBubbleInfo().getContentColor(), 0);
                    }
                    // The last argument is the resolved content colour, so a fully transparent
                    // colour such as "#00000000", which parses to 0, is also replaced by the
                    // default.
                    viewHolder.noticeText.setText(LevelTextHelper.INSTANCE.getJoinRoomString(msg.getContent(), msg.getFromLevel(), msg.getUserInfo().hasLiangNumber(), certificateType, nameColor, levelDrawableUrl, color == 0 ? AppContextProvider.get().getResources().getColor(R.color.color_white_p60) : color));
                }else{
                    viewHolder.noticeText.setText(LevelTextHelper.INSTANCE.getJoinRoomString(msg.getContent(), msg.getFromLevel()));
                    viewHolder.bubbleLayout.setVipBg(null);
                }
                // Join taps report msg.getUserInfo(), and the handlers do nothing when it is null.
                viewHolder.noticeText.setOnClickListener(v -> onJoinClick(msg, v));
                viewHolder.noticeText.setOnLongClickListener(v-> onJoinLongClick(msg, v));
                break;
            case 7:
                // The name line follows the same rules as a chat message, but the sender's name
                // comes from the emoji payload.
                if (msg.getUserInfo() != null) {
                    String levelDrawableUrl;
                    if (msg.getUserInfo().hasUserNobility() && msg.getUserInfo().getUserNobility().hasNobilityInfo()) {
                        levelDrawableUrl = msg.getUserInfo().getUserNobility().getNobilityInfo().getNobilityMedal();
                    } else {
                        levelDrawableUrl = "";
                    }
                    String bubbleUrl = (msg.getUserInfo().hasUserChatBubbleInfo() && msg.getUserInfo().getUserChatBubbleInfo().hasPic())? msg.getUserInfo().getUserChatBubbleInfo().getPic(): null;
                    viewHolder.bubbleLayout.setVipBg(bubbleUrl);
                    int nameColor = (msg.getUserInfo().hasUserChatBubbleInfo() && msg.getUserInfo().getUserChatBubbleInfo().hasNameColor()) ? parseColor(msg.getUserInfo().getUserChatBubbleInfo().getNameColor()):0;
                    int certificateType = msg.getUserInfo().hasMarkCertificate() ? msg.getUserInfo().getMarkCertificate().getType(): 0;
                    viewHolder.fromNameText.setText(LevelTextHelper.INSTANCE.getLevelString(msg.getEmoji().fromName, msg.getFromLevel(), msg.getUserInfo().hasLiangNumber(), certificateType, nameColor, levelDrawableUrl));
                }else{
                    viewHolder.fromNameText.setText(LevelTextHelper.INSTANCE.getLevelString(msg.getEmoji().fromName, msg.getFromLevel()));
                    viewHolder.bubbleLayout.setVipBg(null);
                }

                // When the bean is null the image view is not updated by this bind.
                EmojiBean emoji = msg.getEmoji().bean;
                if (emoji != null) {
                    // GIF emoji are loaded from their URL; any other type is treated as a bundled
                    // drawable and loaded by its resource id.
                    if (emoji.type == EmojiType.GIF) {
                        SeatAnimationUtils.a(viewHolder.emojiImage, emoji.url);
                    } else {
                        viewHolder.emojiImage.setImageResource(emoji.id);
                    }
                }
                // The listener sits on the whole emoji row, so a tap anywhere on it reports the
                // sender from the emoji payload.
                viewHolder.emojiLayout.setOnClickListener(v -> onEmojiClick(msg, v));
                viewHolder.emojiLayout.setOnLongClickListener(v-> onEmojiLongClick(msg, v));
                break;
            case 8:{
                // The lottery text is built only when the prize, its gift and the user profile are
                // all present; if any is missing, nothing in this row is set during this bind.
                if (msg.getPrizeItem() != null && msg.getPrizeItem().getGift() != null && msg.getUserInfo() != null) {
                    // The null check here repeats the outer guard, so for this branch it is always
                    // true.
                    int nameColor = (msg.getUserInfo() != null && msg.getUserInfo().hasUserChatBubbleInfo() && msg.getUserInfo().getUserChatBubbleInfo().hasNameColor()) ? parseColor(msg.getUserInfo().getUserChatBubbleInfo().getNameColor()) : 0;
                    // Falling back to Color.TRANSPARENT, which equals 0, gives the same "use
                    // defaults" result as the other branches.
                    if (msg.getUserInfo() != null && msg.getUserInfo().hasUserChatBubbleInfo() && msg.getUserInfo().getUserChatBubbleInfo().hasContentColor()){
                        color = parseColorOrDefault(msg.getUserInfo().getUserChatBubbleInfo().getContentColor(), Color.TRANSPARENT);
                    }
                    // The nickname and profile both come from msg.getUserInfo(); the click
                    // callbacks pass through whatever uid and profile LevelTextHelper gives them.
                    SpannableStringBuilder spannableStringBuilder = LevelTextHelper.INSTANCE.getLotteryMessage(msg.getPrizeItem().getGift().getSnapUrl(),
                            msg.getPrizeItem().getCount(),
                            msg.getUserInfo().getNickname(),
                            msg.getUserInfo(), nameColor, new LevelTextHelper.ClickListener() {
                        @Override
                        public void click(long uid, User.UserInfo userInfo) {
                            if (clickListener != null)
                                clickListener.onUserClick(userInfo);
                        }

                        @Override
                        public void onLongClick(long uid, User.UserInfo userInfo) {
                            if (clickListener != null)
                                clickListener.onUserLongClick(uid, userInfo.getNickname());
                        }
                    }, color == 0 ? AppContextProvider.get().getResources().getColor(R.color.color_white_p60) : color, color == 0 ? Color.WHITE : color);
                    viewHolder.lotteryMsgText.setText(spannableStringBuilder);
                    // As with gifts, this movement method is what makes the name spans tappable.
                    viewHolder.lotteryMsgText.setMovementMethod(CustomedLinkMovementMethod.getInstance());
                    String bubbleUrl = (msg.getUserInfo() != null && msg.getUserInfo().hasUserChatBubbleInfo() && msg.getUserInfo().getUserChatBubbleInfo().hasPic()) ? msg.getUserInfo().getUserChatBubbleInfo().getPic() : null;
                    viewHolder.bubbleLayout.setVipBg(bubbleUrl);
                }
                break;
            }
            case 9: {
                // Uses the message's own recipient lists directly; unlike type 4, nothing is
                // wrapped.
                RoomMessage.GiftMsg multiGiftMsg = msg.getGiftMessage();
                if (multiGiftMsg.fromUserInfo != null && multiGiftMsg.fromUserInfo.hasUserChatBubbleInfo() && multiGiftMsg.fromUserInfo.getUserChatBubbleInfo().hasContentColor()){
                    color = parseColorOrDefault(multiGiftMsg.fromUserInfo.getUserChatBubbleInfo().getContentColor(), 0);
                }
                // Colours follow the type 4 rule: the 60%-white resource and white when no content
                // colour was found, otherwise the content colour for both.
                viewHolder.giftMsgText.setText(
                        LevelTextHelper.INSTANCE.getGiftMessage(
                                multiGiftMsg.giftIcon,
                                multiGiftMsg.giftNum,
                                multiGiftMsg.fromUid,
                                multiGiftMsg.fromName,
                                multiGiftMsg.fromUserInfo, multiGiftMsg.toUids,
                                multiGiftMsg.toNames,
                                multiGiftMsg.targetUserInfos,
                                new LevelTextHelper.ClickListener() {
                                    @Override
                                    public void click(long uid, User.UserInfo userInfo) {
                                        if (clickListener != null)
                                            clickListener.onUserClick(userInfo);
                                    }

                                    @Override
                                    public void onLongClick(long uid, User.UserInfo userInfo) {
                                        if (clickListener != null)
                                            clickListener.onUserLongClick(uid, userInfo.getNickname());
                                    }
                                },
                                color == 0 ? AppContextProvider.get().getResources().getColor(R.color.color_white_p60) : color,
                                color == 0 ? Color.WHITE : color));
                viewHolder.giftMsgText.setMovementMethod(CustomedLinkMovementMethod.getInstance());
                // Unlike type 4, the bubble is set after the text here, but the result is the
                // same: a bubble picture or null to clear it.
                String bubbleUrl = (multiGiftMsg.fromUserInfo != null && multiGiftMsg.fromUserInfo.hasUserChatBubbleInfo() && multiGiftMsg.fromUserInfo.getUserChatBubbleInfo().hasPic()) ? multiGiftMsg.fromUserInfo.getUserChatBubbleInfo().getPic() : null;
                viewHolder.bubbleLayout.setVipBg(bubbleUrl);
                // The base text colour comes from the sender's name colour, grey if malformed, or
                // the 60%-white resource when the profile has none.
                if (multiGiftMsg.fromUserInfo != null && multiGiftMsg.fromUserInfo.hasUserChatBubbleInfo() && multiGiftMsg.fromUserInfo.getUserChatBubbleInfo().hasNameColor()){
                    viewHolder.giftMsgText.setTextColor(parseColor(multiGiftMsg.fromUserInfo.getUserChatBubbleInfo().getNameColor()));
                }else {
                    viewHolder.giftMsgText.setTextColor(viewHolder.giftMsgText.getContext().getResources().getColor(R.color.color_white_p60));
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Reports the profile stored in the chat message payload, which may differ from
     * msg.getUserInfo() used for styling.
     */
    private void onMessageClick(RoomMessage msg, View v) {
        if (clickListener != null) {
            clickListener.onUserClick(msg.getMessage().userInfo);
        }
    }
    /**
     * Reads uid and nickname from the chat message payload's profile and always returns true so
     * the long press counts as handled.
     */
    private boolean onMessageLongClick(RoomMessage msg, View v) {
        if (clickListener != null) {
            clickListener.onUserLongClick(msg.getMessage().userInfo.getUid(), msg.getMessage().userInfo.getNickname());
        }
        return true;
    }

    /**
     * Does nothing when the join message has no profile, which matches the plain-text branch used
     * for such messages.
     */
    private void onJoinClick(RoomMessage msg, View v) {
        if (clickListener != null) {
            if (msg.getUserInfo() != null)
            clickListener.onUserClick(msg.getUserInfo());
        }
    }
    /**
     * Checks the profile as well as the listener before reading uid and nickname, and returns true
     * either way.
     */
    private boolean onJoinLongClick(RoomMessage msg, View v) {
        if (clickListener != null && msg.getUserInfo() != null) {
            clickListener.onUserLongClick(msg.getUserInfo().getUid(), msg.getUserInfo().getNickname());
        }
        return true;
    }

    /**
     * Reports the profile carried in the emoji payload rather than the message-level profile.
     */
    private void onEmojiClick(RoomMessage msg, View v) {
        if (clickListener != null) {
            clickListener.onUserClick(msg.getEmoji().userInfo);
        }
    }
    /**
     * Returns true whether or not a listener is set, so the row never falls through to a tap after
     * a long press.
     */
    private boolean onEmojiLongClick(RoomMessage msg, View v) {
        if (clickListener != null) {
            clickListener.onUserLongClick(msg.getEmoji().userInfo.getUid(), msg.getEmoji().userInfo.getNickname());
        }
        return true;
    }

    @Override
    public int getItemCount() {
        // Reads the same synchronized list that binding indexes, so the count and the positions
        // come from the same data.
        return messages.size();
    }

    /**
     * A null message is ignored and nothing redraws.
     */
    public final void addMessage(RoomMessage msg) {
        if(msg == null){
            return;
        }
        messages.add(msg);
        // Redraws every row rather than only the new one, which keeps this simple but rebinds
        // every visible row on each append.
        notifyDataSetChanged();
    }

    /**
     * When the list is null or empty, nothing is added and no redraw happens.
     */
    public final void addMessages(List<RoomMessage> msg) {
        // CommonUtils.isEmpty is treated here as covering both null and zero-length lists.
        if(CommonUtils.isEmpty(msg)){
            return;
        }
        // The batch is appended in order after the current messages, followed by a single redraw.
        messages.addAll(msg);
        notifyDataSetChanged();
    }

    /**
     * One holder type serves every layout, so each field is set only when the inflated layout has
     * a view with its id.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        //回收视图中的组件
        TextView roomMsgText;
        TextView pushText;
        TextView userMsgText;
        TextView fromNameText;
        TextView noticeUpdateText;
        LinearLayout userItemLayout;
        TextView noticeText;
        LinearLayout emojiLayout;
        SimpleDraweeView emojiImage;
        DraweeTextView giftMsgText;
        DraweeTextView lotteryMsgText;
        RoomMessageBubbleMessageFrameLayout bubbleLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            // findViewById returns null for ids the layout lacks; each bind branch must use only
            // the views its own layout provides.
            bubbleLayout = itemView.findViewById(R.id.user_item_content);
            userMsgText = itemView.findViewById(R.id.user_msg_tv);
            pushText = itemView.findViewById(R.id.room_push_tv);
            noticeUpdateText = itemView.findViewById(R.id.room_notice_update_tv);
            fromNameText = itemView.findViewById(R.id.message_from_tv);
            roomMsgText = itemView.findViewById(R.id.room_msg_tv);
            userItemLayout = itemView.findViewById(R.id.user_item_layout);
            noticeText = itemView.findViewById(R.id.tvNotice);
            emojiImage = itemView.findViewById(R.id.message_emoji);
            emojiLayout = itemView.findViewById(R.id.emoji_item_layout);
            lotteryMsgText = itemView.findViewById(R.id.tv_lottery_msg);
            giftMsgText = itemView.findViewById(R.id.tv_gift_msg);
        }
    }

    /**
     * Used for name colours: anything Color.parseColor rejects, for example "#12", makes it return
     * the opaque grey 0xFF999999, so a bad value still gives visible text.
     */
    private static int parseColor(String hexColor) {
        try {
            return Color.parseColor(hexColor);
        } catch (Exception e) {
        }
        // Parsing this fixed literal returns the fallback grey.
        return Color.parseColor("#999999");
    }

    /**
     * Used for content colours, where the callers pass 0 or Color.TRANSPARENT so that a bad string
     * reads as "no colour set".
     */
    private static int parseColorOrDefault(String hexColor, int defaultColor) {
        try {
            return Color.parseColor(hexColor);
        } catch (Exception e) {
        }
        return defaultColor;
    }

    /**
     * Two hooks: a tap passes a full profile, and a long press passes just the uid and nickname
     * taken from a profile.
     */
    public interface MessageClickListener {
        void onUserClick(User.UserInfo userInfo);
        void onUserLongClick(long uid, String nickName);
    }

}
