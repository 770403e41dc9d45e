/*
 * Builds the RoomMessage display model for the room chat from server push protobufs, SDK messages
 * and locally sent content, and parses incoming messages. Each builder stamps a numeric msgType
 * that is the only marker of the message's kind, such as 1 for chat text, 4 or 9 for gifts, 6 for
 * entry notices and 7 for emoji. Builders for the user's own messages assemble a fresh
 * User.UserInfo from the current user in UserManager or from given data, copying optional fields
 * only when they are present. Incoming data goes through parseMiMessage or parseMichatMessage,
 * which log and swallow parse errors. parseMichatMessage returns either a RoomMessage, a raw push
 * protobuf for the caller to dispatch by runtime type, or null. Local timestamps come from
 * formatCurrentTime.
 */
package com.valletro.aphrodite.chat.room.bean;

import android.text.TextUtils;

import com.aphrodite.model.pb.Account;
import com.aphrodite.model.pb.PushMsg;
import com.aphrodite.model.pb.Room;
import com.aphrodite.model.pb.User;
import com.aphrodite.model.pb.michat.MichatMsg;
import com.mi.milink.sdk.aidl.PacketData;
import com.mi.mimsgsdk.message.CustomBody;
import com.mi.mimsgsdk.message.MsgBody;
import com.mi.mimsgsdk.message.TextBody;
import com.mi.mimsgsdk.service.aidl.MiMessage;
import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.chat.emoji.room.EmotionUtils;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.data.model.room.EmojiBean;
import com.valletro.aphrodite.common.data.model.room.EmojiType;
import com.valletro.aphrodite.common.data.model.room.RoomMessage;
import com.valletro.aphrodite.common.utils.CommonUtils;
import com.valletro.aphrodite.common.utils.ConfigUtil;
import com.valletro.aphrodite.common.utils.LogInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds only static helpers and keeps no state, so calls do not depend on each other's order.
 */
public class MsgStructure {


    /**
     * A gift starts as type 4 with the single recipient from getToUser. A multi-user list of more
     * than one entry switches it to type 9 and fills the parallel lists instead, while exactly one
     * entry stays type 4 and overwrites the single-recipient fields.
     */
    public static RoomMessage buildGiftRoomMessage(PushMsg.GiftMessage message, long uid) {
        RoomMessage bean = new RoomMessage();
        User.UserInfo fromUser = message.getFromUser();
        RoomMessage.GiftMsg msg = new RoomMessage.GiftMsg();
        msg.fromName = fromUser.getNickname();
        msg.fromUid = fromUser.getUid();
        bean.setMsgType(4);
        User.UserInfo toUser = message.getToUser();
        if (toUser != null) {
            msg.toUid = toUser.getUid();
            // A recipient whose uid equals the given uid is shown with the localized "you" string
            // instead of a nickname.
            msg.toName = (toUser.getUid() == uid) ? ConfigUtil.appContext.getString(R.string.you) : toUser.getNickname();
            msg.targetUserInfo = message.getToUser();
            bean.setToLevel(toUser.getLevel().getLevel());
        }
        // These lists are always set, empty for single-recipient gifts, so readers never meet a
        // null list.
        msg.toUids = new ArrayList<>();
        msg.toNames = new ArrayList<>();
        msg.targetUserInfos = new ArrayList<>();
        if (message.getToMultiUsersList() != null && message.getToMultiUsersCount() > 0) {
            if (message.getToMultiUsersCount() > 1) {
                bean.setMsgType(9);
                for (int i = 0; i < message.getToMultiUsersCount(); i++) {
                    // Example: three recipients where the current uid is second give toNames of
                    // [first nickname, "you", third nickname], with toUids and targetUserInfos in
                    // the same order.
                    User.UserInfo userInfo = message.getToMultiUsers(i);
                    if (userInfo != null) {
                        msg.toUids.add(userInfo.getUid());
                        msg.toNames.add(userInfo.getUid() == uid ? ConfigUtil.appContext.getString(R.string.you) : userInfo.getNickname());
                        msg.targetUserInfos.add(userInfo);
                        // Each pass overwrites toLevel, so the level of the last non-null
                        // recipient in the list is the one kept.
                        bean.setToLevel(userInfo.getLevel().getLevel());
                    }
                }
            } else {
                bean.setMsgType(4);
                User.UserInfo userInfo = message.getToMultiUsers(0);
                if (userInfo != null) {
                    msg.toUid = userInfo.getUid();
                    msg.toName = (userInfo.getUid() == uid) ? ConfigUtil.appContext.getString(R.string.you) : userInfo.getNickname();
                    msg.targetUserInfo = userInfo;
                    bean.setToLevel(userInfo.getLevel().getLevel());
                }
            }
        }
        msg.fromIcon = fromUser.getAvatar();
        msg.giftIcon = message.getGift().getSnapUrl();
        msg.giftNum = message.getCount();
        // This is the device's local time when the message is built, not a server timestamp.
        msg.time = formatCurrentTime();
        msg.fromUserInfo = message.getFromUser();
        bean.setFromLevel(fromUser.getLevel().getLevel());
        bean.setGiftMessage(msg);
        return bean;
    }

    /**
     * A non-empty url makes the bean a GIF whose url and resultGifUrl both hold the static url,
     * with gifUrl taken separately. Without a url it becomes an EMOJI whose id is the local
     * resource looked up by name through EmotionUtils. emojiName is filled in both cases.
     */
    public static EmojiBean parsePictureMessage(PushMsg.UserPictureMessage message) {
        EmojiBean emojiData;
        EmojiBean bean = new EmojiBean();
        String url = message.getUrl();
        emojiData = bean;
        emojiData.emojiName = message.getName();
        if (!TextUtils.isEmpty(url)) {
            emojiData.type = EmojiType.GIF;
            emojiData.url = url;
            emojiData.gifUrl = message.getGifUrl();
            emojiData.resultGifUrl = url;
        } else {
            emojiData.type = EmojiType.EMOJI;
            int resId = EmotionUtils.getResId(message.getName());
            emojiData.id = resId;
        }
        return emojiData;
    }

    /**
     * Type 3 carries only content, with no sender, level or user info. parseMichatMessage uses it
     * for room announcements.
     */
    public static RoomMessage buildTextRoomMessage(String value) {
        RoomMessage bean = new RoomMessage();
        bean.setMsgType(3);
        bean.setContent(value);
        return bean;
    }

    /**
     * Produces one type-8 RoomMessage per prize item, all sharing the same user and level, so
     * three prizes yield three messages. A null message or an empty prize list yields an empty
     * list, never null.
     */
    public static List<RoomMessage> buildPrizeRoomMessages(PushMsg.PrizeMessage message) {
        List<RoomMessage> arrayList = new ArrayList<>();
        if ((message != null) && (!CommonUtils.isEmpty(message.getPrizesList()))) {
            for (PushMsg.PrizeItem prizeItem : message.getPrizesList()) {
                RoomMessage roomMessage = new RoomMessage();
                roomMessage.setMsgType(8);
                if (message.getUser() != null) {
                    roomMessage.setFromLevel(message.getUser().getLevel().getLevel());
                    roomMessage.setContent(stripNewlines(message.getUser().getNickname()));
                    roomMessage.setUserInfo(message.getUser());
                }
                roomMessage.setPrizeItem(prizeItem);
                arrayList.add(roomMessage);
            }
        }
        return arrayList;
    }

    /**
     * Replaces every "\n" with a space, so "Ann\nLee" becomes "Ann Lee", keeping a nickname on one
     * line. Null or empty input is returned as is; "\r" is left untouched.
     */
    private static String stripNewlines(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        return str.replaceAll("\n", " ");
    }

    /**
     * Type 6 uses the nickname as content and the user's own level as fromLevel.
     */
    public static RoomMessage buildEnterRoomMessage(User.UserInfo userInfo) {
        RoomMessage bean = new RoomMessage();
        bean.setMsgType(6);
        bean.setFromLevel(userInfo.getLevel().getLevel());
        bean.setContent(stripNewlines(userInfo.getNickname()));
        bean.setUserInfo(userInfo);
        return bean;
    }

    /**
     * Also type 6, but describes the current user: the level comes from the business response and
     * is applied both to fromLevel and to the rebuilt UserInfo. Bubble, number, certificate and
     * nobility fields are copied from the response only when it has them. With no current user,
     * only the level is set.
     */
    public static RoomMessage buildBusinessInfoRoomMessage(Account.BusinessInfoRsp businessInfoRsp) {
        User.UserInfo userInfo = UserManager.getInstance().getUserInfo();
        RoomMessage bean = new RoomMessage();
        bean.setMsgType(6);
        bean.setFromLevel(businessInfoRsp.getLevel().getLevel());
        if (userInfo != null) {
            bean.setContent(stripNewlines(userInfo.getNickname()));
            User.UserInfo.Builder builder = User.UserInfo.newBuilder()
                    .setGender(userInfo.getGender())
                    .setAvatar(userInfo.getAvatar())
                    .setNickname(userInfo.getNickname())
                    .setUid(userInfo.getUid())
                    .setLevel(businessInfoRsp.getLevel());
            if (businessInfoRsp.hasUserChatBubbleInfo()) {
                builder.setUserChatBubbleInfo(businessInfoRsp.getUserChatBubbleInfo());
            }
            if (businessInfoRsp.hasLiangNumber()) {
                builder.setLiangNumber(businessInfoRsp.getLiangNumber());
            }
            if (businessInfoRsp.hasMarkCertificate()) {
                builder.setMarkCertificate(businessInfoRsp.getMarkCertificate());
            }
            if (businessInfoRsp.hasUserNobility()) {
                builder.setUserNobility(businessInfoRsp.getUserNobility());
            }
            bean.setUserInfo(builder.build());
        }
        return bean;
    }


    /**
     * Builds a type-1 chat message as sent by the current user, whose fields are read from
     * UserManager without a null check, so a current user must exist. userLevel replaces the
     * stored level. The optional userInfo argument is the single mention target, so atUserInfo
     * holds zero or one entry and is never null.
     */
    public static RoomMessage buildChatRoomMessage(String str, User.UserLevel userLevel, User.UserInfo userInfo) {
        RoomMessage bean = new RoomMessage();
        User.UserInfo userInfo2 = UserManager.getInstance().getUserInfo();
        User.UserInfo.Builder builder = User.UserInfo.newBuilder()
                .setGender(userInfo2.getGender())
                .setAvatar(userInfo2.getAvatar())
                .setNickname(userInfo2.getNickname())
                .setUid(userInfo2.getUid())
                .setLevel(userLevel);
        if (userInfo2.hasUserChatBubbleInfo()) {
            builder.setUserChatBubbleInfo(userInfo2.getUserChatBubbleInfo());
        }
        if (userInfo2.hasLiangNumber()) {
            builder.setLiangNumber(userInfo2.getLiangNumber());
        }
        // The certificate is copied only when it exists and also has its type set.
        if (userInfo2.hasMarkCertificate() && userInfo2.getMarkCertificate().hasType()) {
            builder.setMarkCertificate(userInfo2.getMarkCertificate());
        }
        if (userInfo2.hasUserNobility()) {
            builder.setUserNobility(userInfo2.getUserNobility());
        }
        User.UserInfo build = builder.build();
        bean.setMsgType(1);
        RoomMessage.Message message = new RoomMessage.Message();
        message.fromUId = userInfo2.getUid();
        message.fromName = build.getNickname();
        message.fromIcon = build.getAvatar();
        message.fromTime = formatCurrentTime();
        message.content = str;
        message.userInfo = build;
        List<User.UserInfo> arrayList = new ArrayList<>();
        if (userInfo != null) {
            arrayList.add(userInfo);
        }
        message.atUserInfo = arrayList;
        bean.setMessage(message);
        bean.setFromLevel(build.getLevel().getLevel());
        bean.setUserInfo(build);
        return bean;
    }

    /**
     * Same shape as buildChatRoomMessage but type 7 and sourced from the app's User model. Here
     * "present" means a non-null bubble or nobility object and a non-zero number, and
     * getMarkCertificate is read directly.
     */
    public static RoomMessage buildEmojiRoomMessageFromUser(EmojiBean emojiData, com.valletro.aphrodite.common.data.model.User lookUser, User.UserLevel userLevel) {
        RoomMessage bean = new RoomMessage();
        User.UserInfo.Builder builder = User.UserInfo.newBuilder()
                .setGender(lookUser.getGender())
                .setAvatar(lookUser.getAvatar())
                .setNickname(lookUser.getNickname())
                .setUid(lookUser.getId())
                .setLevel(userLevel);
        if (lookUser.getUserChatBubbleInfo() != null) {
            builder.setUserChatBubbleInfo(lookUser.getUserChatBubbleInfo());
        }
        if (lookUser.getLiangNumber() != 0) {
            builder.setLiangNumber(lookUser.getLiangNumber());
        }
        if (lookUser.getMarkCertificate().hasType()) {
            builder.setMarkCertificate(lookUser.getMarkCertificate());
        }
        if (lookUser.getUserNobilityInfo() != null) {
            builder.setUserNobility(lookUser.getUserNobilityInfo());
        }
        User.UserInfo build = builder.build();
        bean.setMsgType(7);
        RoomMessage.Emoji emoji = new RoomMessage.Emoji();
        emoji.fromUId = lookUser.getId();
        emoji.fromName = build.getNickname();
        emoji.fromIcon = build.getAvatar();
        emoji.fromTime = formatCurrentTime();
        emoji.userInfo = build;
        emoji.bean = emojiData;
        bean.setEmoji(emoji);
        bean.setFromLevel(build.getLevel().getLevel());
        bean.setUserInfo(build);
        return bean;
    }

    /**
     * Uses the given UserInfo as is. fromLevel comes from the separate userLevel, so it can differ
     * from the level inside userInfo.
     */
    public static RoomMessage buildEmojiRoomMessage(EmojiBean emojiData, User.UserInfo userInfo, User.UserLevel userLevel) {
        RoomMessage bean = new RoomMessage();
        bean.setMsgType(7);
        RoomMessage.Emoji emoji = new RoomMessage.Emoji();
        emoji.fromUId = userInfo.getUid();
        emoji.fromName = userInfo.getNickname();
        emoji.fromIcon = userInfo.getAvatar();
        emoji.fromTime = formatCurrentTime();
        emoji.userInfo = userInfo;
        emoji.bean = emojiData;
        bean.setEmoji(emoji);
        bean.setFromLevel(userLevel.getLevel());
        bean.setUserInfo(userInfo);
        return bean;
    }

    /**
     * Always returns a type-1 RoomMessage with a Message attached. Only h equal to 1 fills it; any
     * other h, or an exception mid-way, returns it empty or partly filled.
     */
    public static RoomMessage parseMiMessage(MiMessage miMessage) {
        MsgBody messageBody = miMessage.g;
        RoomMessage bean = new RoomMessage();
        bean.setMsgType(1);
        RoomMessage.Message message = new RoomMessage.Message();
        try {
            int type = miMessage.h;
            if (type != 0) {
                if (type == 1) {
                    message.content = ((TextBody) messageBody).a;
                    User.UserInfo parseFrom = User.UserInfo.parseFrom(((TextBody) messageBody).b);
                    message.fromUId = parseFrom.getUid();
                    message.fromName = parseFrom.getNickname();
                    message.fromIcon = parseFrom.getAvatar();
                    // Formats c multiplied by 1000, taken as milliseconds, into HH:mm:ss using the
                    // device's default time zone.
                    message.fromTime = (new SimpleDateFormat("HH:mm:ss")).format(new Date(miMessage.c * 1000));
                    message.userInfo = parseFrom;
                    // When c is null, atUserInfo stays unset rather than becoming an empty list.
                    if (((TextBody) messageBody).c != null) {
                        message.atUserInfo = Room.TextBodyExtra.parseFrom(((TextBody) messageBody).c).getAtList();
                    }
                    bean.setMsgSeq(miMessage.b);
                    bean.setFromLevel(parseFrom.getLevel().getLevel());
                    bean.setUserInfo(parseFrom);
                }
            } else {
                Room.RealtimeRoomUserStatus.parseFrom(((CustomBody) messageBody).a);
            }
        } catch (Exception e) {
            LogInfo.log("房间消息解析出错： " + e.getMessage());
        }
        bean.setMessage(message);
        return bean;
    }

    /**
     * Returns a RoomMessage for chat text (type 1), announcements (type 3) and text pushes (type
     * 5). For picture, prize, role, entry and dispatch-order pushes it returns the parsed
     * protobuf. It returns null for filtered, unknown or unparseable input. excludeMe filters out
     * the current user only for chat text and pictures, and roomId is checked only for pictures,
     * role updates and room entries.
     */
    public static Object parseMichatMessage(MichatMsg.Message message, long roomId, boolean excludeMe) {
        PacketData packetData;
        UserManager instance = UserManager.getInstance();
        long uid = instance.getCurrentUserId();
        try {
            int type = message.getBodyType();
            if (type != 0) {
                if (type == 1) {
                    MichatMsg.TextBody body = MichatMsg.TextBody.parseFrom(message.getBody());
                    User.UserInfo userInfo = User.UserInfo.parseFrom(body.getContent());
                    Room.TextBodyExtra extra = null;
                    if (body.hasExtra()) {
                        extra = Room.TextBodyExtra.parseFrom(body.getExtra());
                    }
                    // With excludeMe true and a sender uid equal to the current user, this test
                    // fails and the method falls through to return null.
                    if (!excludeMe || userInfo.getUid() != uid) {
                        RoomMessage bean = new RoomMessage();
                        bean.setMsgType(1);
                        RoomMessage.Message msg = new RoomMessage.Message();
                        msg.content = body.getText();
                        msg.fromUId = userInfo.getUid();
                        msg.fromName = userInfo.getNickname();
                        msg.fromIcon = userInfo.getAvatar();
                        msg.fromTime = formatCurrentTime();
                        msg.userInfo = userInfo;
                        if (extra != null) {
                            msg.atUserInfo = extra.getAtList();
                        }
                        bean.setFromLevel(userInfo.getLevel().getLevel());
                        bean.setUserInfo(userInfo);
                        bean.setMessage(msg);
                        bean.setMsgSeq(message.getMsgSeq());
                        return bean;
                    }
                }
            } else {
                PushMsg.MiChatPush miChatPush = PushMsg.MiChatPush.parseFrom(message.getBody());
                packetData = new PacketData();
                // The push is repacked into a PacketData keyed by the enum constant's name, so the
                // branches below compare command strings.
                packetData.setCommand(miChatPush.getCmd().name());
                packetData.setData(miChatPush.getPushData().toByteArray());
                if (TextUtils.equals(PushMsg.PushCmd.USER_PICTURE_MESSAGE.name(), packetData.getCommand())) {
                    PushMsg.UserPictureMessage userMessage = PushMsg.UserPictureMessage.parseFrom(packetData.getData());
                    // Both conditions must hold: the picture belongs to this room, and either
                    // excludeMe is false or the sender is someone else.
                    if (userMessage.getRoomId() == roomId && (!excludeMe || (uid != userMessage.getUser().getUid()))) {
                        return userMessage;
                    }
                } else if (TextUtils.equals(PushMsg.PushCmd.LOTTERY_PUSH_MESSAGE.name(), packetData.getCommand())) {
                    PushMsg.PrizeMessage prizeMessage = PushMsg.PrizeMessage.parseFrom(packetData.getData());
                    if (prizeMessage != null) {
                        return prizeMessage;
                    }
                } else if (TextUtils.equals(PushMsg.PushCmd.UPDATE_ROOM_ANNOUNCEMENT.name(), packetData.getCommand())) {
                    Room.RoomInfo roomInfo = Room.RoomInfo.parseFrom(packetData.getData());
                    // An announcement push without the field set yields null instead of a blank
                    // message.
                    if (roomInfo.hasAnnouncement()) {
                        return buildTextRoomMessage(roomInfo.getAnnouncement());
                    }
                } else if (PushMsg.PushCmd.TEXT_MESSAGE.name().equals(packetData.getCommand())) {
                    PushMsg.TextMessage textMessage = PushMsg.TextMessage.parseFrom(packetData.getData());
                    if (textMessage.hasContent()) {
                        String content = textMessage.getContent();
                        RoomMessage bean = new RoomMessage();
                        bean.setMsgType(5);
                        bean.setContent(content);
                        return bean;
                    }
                } else if (PushMsg.PushCmd.UPDATE_USER_ROLE.name().equals(packetData.getCommand())) {
                    PushMsg.UserRoleMessage userRoleMessage = PushMsg.UserRoleMessage.parseFrom(packetData.getData());
                    if (userRoleMessage.getRoomId() == roomId) {
                        return userRoleMessage;
                    }
                } else if (PushMsg.PushCmd.ENTER_ROOM.name().equals(packetData.getCommand())) {
                    PushMsg.EnterRoomMessage scrollMessage = PushMsg.EnterRoomMessage.parseFrom(packetData.getData());
                    if (scrollMessage.getRoomId() == roomId) {
                        return scrollMessage;
                    }
                } else if (PushMsg.PushCmd.DISPATCH_ORDER_CREATE_MESSAGE.name().equals(packetData.getCommand())) {
                    // Dispatch-order pushes are returned with no room or sender filtering.
                    return PushMsg.DispatchOrderMessage.parseFrom(packetData.getData());
                }
            }
        } catch (Exception e) {
            LogInfo.log("房间消息解析出错： " + e.getMessage());
        }
        return null;
    }


    /**
     * Creates a new SimpleDateFormat on each call, so no formatter is shared between callers. The
     * output is device-local, such as 14:05:09.
     */
    private static String formatCurrentTime() {
        return new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis()));
    }
}
