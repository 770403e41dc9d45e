/*
 * Holds one chat message and carries it between Android components as a Parcelable. Raw protobuf
 * bytes in extraData are decoded on demand into extra by getExtra, and the message type picks the
 * decoder. setExtraData and cleanExtra drop the cached result, so the next getExtra decodes again.
 * Several getters replace null with a default, and newMessage builds its copy through those
 * getters. isDisplayForMe combines displayStatus with the current user from UserManager, and
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.valletro.aphrodite.common.data.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.aphrodite.model.pb.PushMsg;
import com.aphrodite.model.pb.Voice;
import com.google.protobuf.InvalidProtocolBufferException;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.data.model.User;

import java.util.Arrays;
import java.util.Date;

public class Message implements Parcelable {
    /**
     * 非业务消息
     */
    public static final int BIZ_FROM_NORMAL = 0;
    public static final int BIZ_FROM_SERVER_VOICE_MATCH =1;
    public static final int BIZ_FROM_SERVER_SAY_HELLO =2;

    /**
     * Values for displayStatus, read by isSenderNotDisplay, isReceiverNotDisplay and
     * isDisplayForMe; 3 hides the message from both sides and 0 shows it to both.
     */
    public static final int STATUS_DISPLAY = 0;
    public static final int STATUS_SENDER_NOT_DISPLAY = 1;
    public static final int STATUS_RECEIVER_NOT_DISPLAY = 2;
    public static final int STATUS_NOT_DISPLAY = 3;

    /**
     * Values for transferType and failReason; both fields start at their 0 constants, so a message
     * built without setters has the default transfer type and the normal fail reason.
     */
    public static final int TRANSFER_TYPE_DEFAULT = 0;
    public static final int TRANSFER_TYPE_ORDER = 1;
    public static final int FAIL_REASON_NORMAL = 0;
    public static final int FAIL_REASON_SPAM = 1;

    private long id;
    /**
     * Set to id by the full constructor; after that it changes only through setOptionIndex.
     */
    private long optionIndex;
    private long afterSeq;
    private long order;
    private long seq;
    private long from;
    private long to;
    private Date sendDate;
    private MessageType type;
    private MessageState state;
    private int bizFrom;
    private boolean visible;
    /**
     * Boxed so they can hold null; the parcel format keeps that null with a marker byte rather
     * than writing a default.
     */
    private Long contentLength;
    private Boolean isRead;
    private String text;
    private String resourceUrl;
    /**
     * Raw bytes whose meaning depends on type; setExtraData takes the array as given, so the
     * caller and this message share it.
     */
    private byte[] extraData;
    private int displayStatus;
    /**
     * Decoded form of extraData, filled by transformExtraData; null means not decoded yet,
     * decoding failed, or the type has no decoder.
     */
    private Object extra;
    private int transferType = TRANSFER_TYPE_DEFAULT;
    private int failReason = FAIL_REASON_NORMAL;
    private User fromUser;
    private int width;
    private int height;
    private String description;

    /**
     * Leaves visible false and every id and seq at 0, unlike the full constructor.
     */
    public Message() {

    }

    /**
     * optionIndex starts equal to id and the message starts visible; extraData, order and afterSeq
     * keep their defaults.
     */
    public Message(long id, long seq, long from, long to, Date sendDate, MessageType type, MessageState
            state, Long contentLength, Boolean isRead, String text, String resourceUrl, int displayStatus) {
        this.id = id;
        this.seq = seq;
        this.from = from;
        this.to = to;
        this.sendDate = sendDate;
        this.type = type;
        this.state = state;
        this.contentLength = contentLength;
        this.isRead = isRead;
        this.text = text;
        this.resourceUrl = resourceUrl;
        this.optionIndex = id;
        this.visible = true;
        this.displayStatus = displayStatus;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public long getOptionIndex() {
        return optionIndex;
    }

    public void setOptionIndex(long optionIndex) {
        this.optionIndex = optionIndex;
    }

    /**
     * Replacing the bytes drops the cached decode so getExtra never returns an object built from
     * the older bytes.
     */
    public void setExtraData(byte[] extraData) {
        this.extraData = extraData;
        extra = null;
    }

    /**
     * After a successful decode the cached object is returned directly; when decoding fails or the
     * type has no decoder, extra stays null and every call tries again.
     */
    public Object getExtra() {
        if (extra == null) {
            transformExtraData();
        }
        return extra;
    }

    public byte[] getExtraData() {
        return extraData;
    }

    /**
     * Two messages without extra bytes do not count as equal: a null on either side gives false.
     */
    public boolean isSameExtraData(Message message) {
        if (message == null || extraData == null || message.extraData == null) {
            return false;
        }
        return Arrays.equals(extraData, message.extraData);
    }

    /**
     * Only OFFICIAL, ORDER, ORDER_CENTER and VOICE_MATCH have decoders; any other type, including
     * a null type, leaves extra null. A parse error is printed and swallowed, so callers see only
     * null.
     */
    private void transformExtraData() {
        if (extraData != null) {
            if (type == MessageType.OFFICIAL) {
                OfficialMessageBody body = new OfficialMessageBody();
                try {
                    body.decodeBody(extraData);
                    extra = body;
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            } else if (type == MessageType.ORDER) {
                try {
                    extra = PushMsg.OrderPushMessage.parseFrom(extraData);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            } else if (type == MessageType.ORDER_CENTER) {
                try {
                    extra = PushMsg.DispatchOrderMessage.parseFrom(extraData);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }else if (type == MessageType.VOICE_MATCH) {
                try {
                    extra = Voice.VoiceMatchInfo.parseFrom(extraData);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public long getOrder() {
        return order;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    public User getFromUser() {
        return fromUser;
    }

    public void setFromUser(User fromUser) {
        this.fromUser = fromUser;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Long getAfterSeq() {
        return afterSeq;
    }

    /**
     * The field is primitive, so a null argument is stored as -1; setId and setSeq follow the same
     * rule.
     */
    public void setAfterSeq(Long afterSeq) {
        this.afterSeq = afterSeq == null ? -1 : afterSeq;
    }

    public long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id == null ? -1 : id;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(Long seq) {
        this.seq = seq == null ? -1 : seq;
    }

    public long getFrom() {
        return from;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public long getTo() {
        return to;
    }

    public void setTo(long to) {
        this.to = to;
    }

    /**
     * A missing date reads as the moment of the call, so two calls on the same message can return
     * different times.
     */
    public Date getSendDate() {
        return sendDate == null ? new Date() : sendDate;
    }

    public void setSendDate(Date sendDate) {
        this.sendDate = sendDate;
    }

    public MessageType getType() {
        return type;
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    public MessageState getState() {
        // A null state reads as SEND.
        return state == null ? MessageState.SEND : state;
    }

    public void setState(MessageState state) {
        this.state = state;
    }

    public Long getContentLength() {
        return contentLength;
    }

    public void setContentLength(Long contentLength) {
        this.contentLength = contentLength;
    }

    public Boolean getRead() {
        return isRead;
    }

    public void setRead(Boolean read) {
        isRead = read;
    }

    public String getText() {
        return text == null ? "" : text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    /**
     * Forces the next getExtra to decode extraData again without changing the bytes.
     */
    public void cleanExtra() {
        this.extra = null;
    }

    public int getDisplayStatus() {
        return displayStatus;
    }

    public void setDisplayStatus(int displayStatus) {
        this.displayStatus = displayStatus;
    }

    /**
     * Returns true when the sender side shows the message: displayStatus 0 or 2, or any value
     * other than 1 and 3.
     */
    public boolean isSenderNotDisplay() {
        return displayStatus != STATUS_SENDER_NOT_DISPLAY
                && displayStatus != STATUS_NOT_DISPLAY;
    }

    /**
     * Returns true when the receiver side shows the message: displayStatus 0 or 1, or any value
     * other than 2 and 3.
     */
    public boolean isReceiverNotDisplay() {
        return displayStatus != STATUS_RECEIVER_NOT_DISPLAY
                && displayStatus != STATUS_NOT_DISPLAY;
    }

    /**
     * @return 当前用户是否需要显示该消息
     */
    public boolean isDisplayForMe() {
        // A current user id of -1 is treated as no logged-in user, and nothing is shown.
        long currentUserId = UserManager.getInstance().getCurrentUserId();
        if (currentUserId == -1L) {
            return false;
        }

        if (displayStatus == STATUS_NOT_DISPLAY) {
            return false;
        }
        if (displayStatus == STATUS_DISPLAY) {
            return true;
        }
        // Handles statuses 1, 2 and any other value. For example, with status 2 and to equal to
        // the current user, the first clause fails; if from is also that user, the second clause
        // gives true, otherwise the result is false.
        if ((to == currentUserId && displayStatus != STATUS_RECEIVER_NOT_DISPLAY)
                || (from == currentUserId && displayStatus != STATUS_SENDER_NOT_DISPLAY)) {
            return true;
        }

        return false;
    }

    public int getTransferType() {
        return transferType;
    }

    public void setTransferType(int transferType) {
        this.transferType = transferType;
    }

    public int getFailReason() {
        return failReason;
    }

    public void setFailReason(int failReason) {
        this.failReason = failReason;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getBizFrom() {
        return bizFrom;
    }

    public void setBizFrom(int bizFrom) {
        this.bizFrom = bizFrom;
    }

    @Override
    public String toString() {
        return "Message{" +
                ", id=" + id +
                ", optionIndex=" + optionIndex +
                ", afterSeq=" + afterSeq +
                ", order=" + order +
                ", seq=" + seq +
                ", from=" + from +
                ", to=" + to +
                ", sendDate=" + sendDate +
                ", type=" + type +
                ", state=" + state +
                ", contentLength=" + contentLength +
                ", isRead=" + isRead +
                ", text='" + text + '\'' +
                ", resourceUrl='" + resourceUrl + '\'' +
                ", displayStatus='" + displayStatus + '\'' +
                ", fromUser=" + fromUser +
                '}';
    }

    /**
     * Shorter form that leaves out content, state and user fields.
     */
    public String toContactString() {
        return "Message{" +
                " id=" + id +
                ", order=" + order +
                ", seq=" + seq +
                ", from=" + from +
                ", to=" + to +
                ", sendDate=" + sendDate +
                ", type=" + type +
                '}';
    }

    /**
     * True when the given user is either the sender or the receiver.
     */
    public boolean isCurrentSession(long currentUid) {
        return from == currentUid || to == currentUid;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a change on one side must be
     * mirrored on the other or every later field is misread.
     */
    protected Message(Parcel in) {
        id = in.readLong();
        optionIndex = in.readLong();
        afterSeq = in.readLong();
        order = in.readLong();
        seq = in.readLong();
        from = in.readLong();
        to = in.readLong();
        visible = in.readByte() != 0;
        // Marker byte 0 means contentLength was null and no long follows.
        if (in.readByte() == 0) {
            contentLength = null;
        } else {
            contentLength = in.readLong();
        }
        byte tmpIsRead = in.readByte();
        // 0 restores null, 1 restores true, and any other byte restores false; writeToParcel
        // writes 2 for false.
        isRead = tmpIsRead == 0 ? null : tmpIsRead == 1;
        text = in.readString();
        resourceUrl = in.readString();
        displayStatus = in.readInt();
        transferType = in.readInt();
        failReason = in.readInt();
        extraData = in.createByteArray();
        fromUser = in.readParcelable(User.class.getClassLoader());
        width = in.readInt();
        height = in.readInt();
        description = in.readString();
        type = (MessageType) in.readSerializable();
        state = (MessageState) in.readSerializable();
        long tmpSendDate = in.readLong();
        // -1 is the marker writeToParcel uses for a null sendDate.
        sendDate = tmpSendDate == -1 ? null : new Date(tmpSendDate);
        bizFrom = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(optionIndex);
        dest.writeLong(afterSeq);
        dest.writeLong(order);
        dest.writeLong(seq);
        dest.writeLong(from);
        dest.writeLong(to);
        dest.writeByte((byte) (visible ? 1 : 0));
        if (contentLength == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(contentLength);
        }
        // Three-state encoding so a null isRead survives the round trip: 0 null, 1 true, 2 false.
        dest.writeByte((byte) (isRead == null ? 0 : isRead ? 1 : 2));
        dest.writeString(text);
        dest.writeString(resourceUrl);
        dest.writeInt(displayStatus);
        dest.writeInt(transferType);
        dest.writeInt(failReason);
        dest.writeByteArray(extraData);
        dest.writeParcelable(fromUser, flags);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(description);
        dest.writeSerializable(type);
        dest.writeSerializable(state);
        dest.writeLong(sendDate == null ? -1 : sendDate.getTime());
        dest.writeInt(bizFrom);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Copies through the getters, so the copy gets "" for null text and description, SEND for a
     * null state and the current time for a null sendDate. The extraData array and fromUser are
     * shared by reference, and failReason and bizFrom are not copied.
     */
    public Message newMessage() {
        Message message = new Message();
        message.setId(getId());
        message.setType(getType());
        message.setOptionIndex(getOptionIndex());
        message.setAfterSeq(getAfterSeq());
        message.setOrder(getOrder());
        message.setSeq(getSeq());
        message.setFrom(getFrom());
        message.setTo(getTo());
        message.setVisible(isVisible());
        message.setState(getState());
        message.setRead(getRead());
        message.setText(getText());
        message.setContentLength(getContentLength());
        message.setExtraData(getExtraData());
        message.setSendDate(getSendDate());
        message.setResourceUrl(getResourceUrl());
        message.setDisplayStatus(getDisplayStatus());
        message.setTransferType(getTransferType());
        message.setFromUser(getFromUser());
        message.setWidth(getWidth());
        message.setHeight(getHeight());
        message.setDescription(getDescription());
        return message;
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<Message> CREATOR = new Parcelable
            .Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
