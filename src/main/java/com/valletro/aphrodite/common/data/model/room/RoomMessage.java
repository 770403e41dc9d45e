/*
 * A serializable room chat message that holds sender details, levels, a numeric type, a sequence
 * number and several optional payloads (emoji, text message, gift, prize), each read and written
 * through plain getters and setters. Nothing here ties msgType to the payload that is set, so
 * unset object fields stay null and unset numbers stay 0.
 */
package com.valletro.aphrodite.common.data.model.room;

import com.aphrodite.model.pb.PushMsg;
import com.aphrodite.model.pb.User;

import java.io.Serializable;
import java.util.List;

public class RoomMessage implements Serializable {

    private Emoji emoji;
    private User.UserInfo userInfo;
    private int fromLevel;
    private int toLevel;
    private int msgType;
    private String content;
    private GiftMsg giftMessage;
    private long uid;
    private Message message;
    private PushMsg.PrizeItem prizeItem;

    /**
     * Stays 0 until setMsgSeq is called.
     */
    private long msgSeq;

    public long getMsgSeq() {
        return msgSeq;
    }

    public void setMsgSeq(long msgSeq) {
        this.msgSeq = msgSeq;
    }

    public void setEmoji(Emoji emoji) {
        this.emoji = emoji;
    }

    public Emoji getEmoji() {
        return emoji;
    }

    public User.UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(User.UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public int getFromLevel() {
        return fromLevel;
    }

    public void setFromLevel(int fromLevel) {
        this.fromLevel = fromLevel;
    }

    public int getToLevel() {
        return toLevel;
    }

    public void setToLevel(int toLevel) {
        this.toLevel = toLevel;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public GiftMsg getGiftMessage() {
        return giftMessage;
    }

    public void setGiftMessage(GiftMsg giftMessage) {
        this.giftMessage = giftMessage;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public PushMsg.PrizeItem getPrizeItem() {
        return prizeItem;
    }

    public void setPrizeItem(PushMsg.PrizeItem prizeItem) {
        this.prizeItem = prizeItem;
    }

    /**
     * Emoji payload: the sender fields are stored flat beside userInfo, together with the
     * EmojiBean that was sent.
     */
    public static class Emoji implements Serializable {
        public String fromName;
        public String fromIcon;
        public long fromUId;
        public String fromTime;
        public String content;
        public EmojiBean bean;
        public User.UserInfo userInfo;
    }

    /**
     * Text payload with the same sender fields as Emoji.
     */
    public static class Message implements Serializable {
        public String fromName;
        public String fromIcon;
        public long fromUId;
        public String fromTime;
        public String content;
        public User.UserInfo userInfo;
        /**
         * Null until assigned, so readers must check it before iterating.
         */
        public List<User.UserInfo> atUserInfo;

    }

    /**
     * Gift payload with both a single-recipient form (toUid, toName, targetUserInfo) and list
     * forms (toUids, toNames, targetUserInfos); nothing here keeps the two forms, or the parallel
     * lists, in step.
     */
    public static class GiftMsg implements Serializable {

        public long fromUid;
        public String fromName;
        public List<Long> toUids;
        public List<String> toNames;
        public long toUid;
        public String toName;
        public long giftNum;
        public String giftIcon;
        public String fromIcon;
        public String time;
        public User.UserInfo fromUserInfo;
        public User.UserInfo targetUserInfo;
        public List<User.UserInfo> targetUserInfos;
    }
}
