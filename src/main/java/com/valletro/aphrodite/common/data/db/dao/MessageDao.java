/*
 * Declares the message table operations as an abstract class rather than an interface, so it can
 * hold one concrete helper beside the abstract queries. Reads are keyed mostly by targetUid, seq
 * or optionIndex, and writes cover single messages and lists. The one concrete method removes the
 * messages of several targets by calling deleteTargetAll once per id.
 */
package com.valletro.aphrodite.common.data.db.dao;

import com.valletro.aphrodite.common.data.model.message.Message;

import java.util.List;

public abstract class MessageDao {
    public abstract List<Message> getMessagesPaged(long targetUid, int pageSize, int offset);

    public abstract Message getLatestMessageByTargetUid(long targetUid);

    public abstract Message getLatestMessage(long targetUid);

    public abstract Message getMessageById(long seq);

    public abstract long insert(Message message);

    public abstract void delete(Message message);

    public abstract void delete(List<Message> messageLis);

    public abstract void insertAll(List<Message> messages);

    public abstract int update(Message message);

    public abstract void updateAll(List<Message> messages);

    public abstract void deleteTargetAll(long targetUid);

    /**
     * Null or empty input is a no-op. Each id runs its own deleteTargetAll call with no shared
     * transaction here, so a failure part-way leaves earlier targets deleted; a null element
     * throws NullPointerException when unboxed to long.
     */
    public void deleteTargetsAll(List<Long> targetUids) {
        if (targetUids != null && targetUids.size() > 0) {
            for (Long targetUid : targetUids) {
                deleteTargetAll(targetUid);
            }
        }
    }

    public abstract void deleteAll();

    public abstract int getSendMessageCount(long targetUid);

    public abstract int getReceiveMessageCount(long targetUid);

    public abstract List<Message> getSpecificTypeMessage(long targetUid, long seq, int localType);

    public abstract Message getMessageByOptionIndex(long optionIndex);

    public abstract Message getLatestMessageByOptionIndex(long optionIndex);

    public abstract Message getMessageByOptionIndex(long optionIndex, int type);

    public abstract Message getMaxSeqMessage(long targetUid);

    public abstract Message getMaxSeqMessageForOrderType();

    public abstract List<Message> getSendingStateMessages(long targetUid);

    public abstract void updateSendingTimeout(long targetUid,long lastUUID);

    public abstract List<Message> getOrderCenterMessagesIn24Hours(long targetUid);
}
