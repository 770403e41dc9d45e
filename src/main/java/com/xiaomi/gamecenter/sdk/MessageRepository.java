package com.xiaomi.gamecenter.sdk;

import com.valletro.aphrodite.common.data.model.message.Message;
import com.valletro.aphrodite.im.repository.components.MessagePagedResult;

import java.util.List;

@KotlinMetadata(mv = {1, 1, 16}, d1 = "\0@\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\t\n\u0002\b\u0002\n\u0002\u0010 \n\u0002\b\n\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u000b\n\u0002\b\u0013\bf\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H&J\u0010\u0010\u0004\u001a\u00020\u00032\u0006\u0010\u0005\u001a\u00020\u0006H&J\u0010\u0010\u0007\u001a\u00020\u00032\u0006\u0010\b\u001a\u00020\tH&J\u0016\u0010\n\u001a\u00020\u00032\f\u0010\u000b\u001a\b\u0012\u0004\u0012\u00020\t0\fH&J\u0012\u0010\r\u001a\u0004\u0018\u00010\u00062\u0006\u0010\u000e\u001a\u00020\tH&J\u0012\u0010\u000f\u001a\u0004\u0018\u00010\u00062\u0006\u0010\b\u001a\u00020\tH&J\u0012\u0010\u0010\u001a\u0004\u0018\u00010\u00062\u0006\u0010\b\u001a\u00020\tH&J\u0012\u0010\u0011\u001a\u0004\u0018\u00010\u00062\u0006\u0010\b\u001a\u00020\tH&J\n\u0010\u0012\u001a\u0004\u0018\u00010\u0006H&J\u0012\u0010\u0013\u001a\u0004\u0018\u00010\u00062\u0006\u0010\u0014\u001a\u00020\tH&J\u0012\u0010\u0015\u001a\u0004\u0018\u00010\u00062\u0006\u0010\u000e\u001a\u00020\tH&J\u001a\u0010\u0015\u001a\u0004\u0018\u00010\u00062\u0006\u0010\u000e\u001a\u00020\t2\u0006\u0010\u0016\u001a\u00020\u0017H&J0\u0010\u0018\u001a\u00020\u00192\u0006\u0010\b\u001a\u00020\t2\u0006\u0010\u001a\u001a\u00020\u00172\u0006\u0010\u001b\u001a\u00020\u00172\u0006\u0010\u001c\u001a\u00020\t2\u0006\u0010\u001d\u001a\u00020\u001eH&J\u001c\u0010\u001f\u001a\b\u0012\u0004\u0012\u00020\t0\f2\f\u0010 \u001a\b\u0012\u0004\u0012\u00020\t0\fH&J\u0018\u0010!\u001a\n\u0012\u0004\u0012\u00020\u0006\u0018\u00010\f2\u0006\u0010\"\u001a\u00020\tH&J\u0010\u0010#\u001a\u00020\u00172\u0006\u0010$\u001a\u00020\tH&J\u0010\u0010%\u001a\u00020\u00172\u0006\u0010&\u001a\u00020\tH&J\u000e\u0010'\u001a\b\u0012\u0004\u0012\u00020\u00060\fH&J\u001a\u0010(\u001a\u0004\u0018\u00010\u00062\u0006\u0010$\u001a\u00020\t2\u0006\u0010&\u001a\u00020\tH&J\u0016\u0010)\u001a\u00020\u00032\f\u0010*\u001a\b\u0012\u0004\u0012\u00020\u00060\fH&J\u0010\u0010+\u001a\u00020\u00032\u0006\u0010\u0005\u001a\u00020\u0006H&J\u0010\u0010,\u001a\u00020\u00032\u0006\u0010\u0005\u001a\u00020\u0006H&J \u0010-\u001a\u00020\u00032\u0006\u0010\u0014\u001a\u00020\t2\u0006\u0010.\u001a\u00020\u00172\u0006\u0010/\u001a\u00020\u0017H&J\b\u00100\u001a\u00020\u0003H&\u00a8\u00061", d2 = {"Lcom/valletro/aphrodite/im/repository/MessageRepository;", "", "deleteAll", "", "deleteMessage", "message", "Lcom/valletro/aphrodite/common/data/model/message/Message;", "deleteTargetAllMessage", "targetUserId", "", "deleteTargetsAllMessage", "targetUserIdList", "", "getLatestMessageByOptionIndex", "optionIndex", "getLatestMessageByTargetUid", "getLatestMessageByTargetUidNoLimit", "getMaxSeqMessage", "getMaxSeqMessageForOrderType", "getMessageById", "msgId", "getMessageByOptionIndex", "type", "", "getMessagesPagedWithSyncRemote", "Lcom/valletro/aphrodite/im/repository/components/MessagePagedResult;", "offset", "limit", "maxSeq", "isSortDesc", "", "getOrderCenterFinished", "orderCenterIds", "getOrderCenterMessagesIn24Hours", "currentTime", "getReceiveMessageCount", "fromUid", "getSendMessageCount", "toUid", "getSendingStateMessages", "getVoiceMatchTypeMessage", "insertAllMessage", "messages", "insertMessage", "updateMessage", "updateMessageImageInfo", "width", "height", "updateSendingTimeout", "im_release"}) public interface MessageRepository {
    void deleteAll();

    void deleteTargetAllMessage(long targetUserId);

    void deleteTargetsAllMessage(List<Long> targetUserIdList);

    Message getLatestMessageByOptionIndex(long optionIndex);

    Message getLatestMessageByTargetUidNoLimit(long targetUserId);

    Message getMaxSeqMessage(long targetUserId);

    Message getMaxSeqMessageForOrderType();

    Message getMessageById(long msgId);

    Message getMessageByOptionIndex(long optionIndex, int type);

    MessagePagedResult getMessagesPagedWithSyncRemote(long targetUserId, int offset, int limit, long maxSeq, boolean isSortDesc);

    List<Long> getOrderCenterFinished(List<Long> orderCenterIds);

    List<Message> getOrderCenterMessagesIn24Hours(long currentTime);

    int getReceiveMessageCount(long fromUid);

    int getSendMessageCount(long toUid);

    List<Message> getSendingStateMessages();

    Message getVoiceMatchTypeMessage(long fromUid, long toUid);

    void insertAllMessage(List<? extends Message> messages);

    void insertMessage(Message message);

    void updateMessage(Message message);

    void updateMessageImageInfo(long msgId, int width, int height);

    void updateSendingTimeout();
}
