/*
 * Reads and writes chat messages through MessageDao, mostly as direct calls. The paged read of a
 * conversation may first pull messages from the server into the table, when the caller's newest
 * server seq is above the newest stored one. The order-centre query filters stored dispatch-order
 * messages. The sending timeout turns a server-time cutoff into a message id for the dao.
 */
package com.valletro.aphrodite.im.repository;

import com.aphrodite.model.pb.PushMsg;
import com.mi.mimsgsdk.proto.MiMsgProto;
import com.valletro.aphrodite.common.data.db.dao.MessageDao;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.data.model.message.Message;
import com.valletro.aphrodite.common.data.model.message.MessageType;
import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.valletro.aphrodite.im.repository.components.MessagePagedResult;
import com.xiaomi.gamecenter.sdk.MessageConverter;
import com.xiaomi.gamecenter.sdk.MessageRepository;
import com.xiaomi.gamecenter.sdk.RemoteMessageSync;
import com.xiaomi.gamecenter.sdk.ServerClockKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Messages in the Message table; a conversation's first page first takes what the server holds
 * beyond the newest stored message.
 */
public class MessageRepositoryImpl implements MessageRepository {
    /** A message still sending after this long has failed. */
    private static final long SENDING_TIMEOUT_MILLIS = 60_000L;

    private final MessageDao messageDao;

    public MessageRepositoryImpl(MessageDao messageDao) {
        this.messageDao = messageDao;
    }

    @Override
    public void deleteAll() {
        messageDao.deleteAll();
    }

    @Override
    public void deleteTargetAllMessage(long targetUserId) {
        messageDao.deleteTargetAll(targetUserId);
    }

    @Override
    public void deleteTargetsAllMessage(List<Long> targetUserIdList) {
        messageDao.deleteTargetsAll(targetUserIdList);
    }

    @Override
    public Message getLatestMessageByOptionIndex(long optionIndex) {
        return messageDao.getLatestMessageByOptionIndex(optionIndex);
    }

    @Override
    public Message getLatestMessageByTargetUidNoLimit(long targetUserId) {
        return messageDao.getLatestMessageByTargetUid(targetUserId);
    }

    @Override
    public Message getMaxSeqMessage(long targetUserId) {
        return messageDao.getMaxSeqMessage(targetUserId);
    }

    @Override
    public Message getMaxSeqMessageForOrderType() {
        return messageDao.getMaxSeqMessageForOrderType();
    }

    @Override
    public Message getMessageById(long msgId) {
        return messageDao.getMessageById(msgId);
    }

    @Override
    public Message getMessageByOptionIndex(long optionIndex, int type) {
        return messageDao.getMessageByOptionIndex(optionIndex, type);
    }

    @Override
    public MessagePagedResult getMessagesPagedWithSyncRemote(long targetUserId, int offset, int limit,
            long maxSeq, boolean isSortDesc) {
        // Only the first page (offset 0) syncs; later pages read the table as it stands.
        if (offset == 0) {
            Message newest = messageDao.getMaxSeqMessage(targetUserId);
            // An empty conversation counts as seq 0, so any positive maxSeq leads to a fetch.
            long localSeq = newest == null ? 0 : newest.getSeq();
            // Example: a newest stored seq of 40 and a maxSeq of 45 ask the server with localSeq
            // 40 and limit; with a maxSeq of 40 or less nothing is fetched.
            if (maxSeq > localSeq) {
                List<MiMsgProto.Message> remote = RemoteMessageSync.fetchSessionMessages(
                        AppContextProvider.getAppId(), UserManager.getInstance().getCurrentUserId(),
                        targetUserId, localSeq, limit);
                // With a null answer nothing is inserted, and the page comes from what is already
                // stored.
                if (remote != null) {
                    List<Message> messages = new ArrayList<>();
                    for (MiMsgProto.Message proto : remote) {
                        messages.add(MessageConverter.fromProtoMessage(proto, false));
                    }
                    messageDao.insertAll(messages);
                }
            }
        }
        // Copied so the reverse below changes this list, not the one the dao returned.
        List<Message> page = new ArrayList<>(messageDao.getMessagesPaged(targetUserId, limit, offset));
        if (!isSortDesc) {
            // The dao's order stands when isSortDesc is true; otherwise it is reversed.
            Collections.reverse(page);
        }
        // hasMore comes from a full page: limit 20 with 20 rows gives true, and 13 rows give
        // false. If exactly 20 rows were left, the next page is then empty.
        return new MessagePagedResult(page, page.size() >= limit);
    }

    /** Those of the order ids whose order-centre message shows the order as taken (status 2). */
    @Override
    public List<Long> getOrderCenterFinished(List<Long> orderCenterIds) {
        List<Long> finished = new ArrayList<>();
        for (Message message : messageDao.getOrderCenterMessagesIn24Hours(AppContextProvider.getOrderCenterId())) {
            Object extra = message.getExtra();
            // Messages whose extra is not a DispatchOrderMessage are passed over.
            if (extra instanceof PushMsg.DispatchOrderMessage) {
                PushMsg.DispatchOrderMessage order = (PushMsg.DispatchOrderMessage) extra;
                long id = order.getItem().getId();
                // Each id is added once, and only if it was asked for. Example: asked for [5, 9],
                // messages for 9, 9 and 12, all at status 2, give [9].
                if (order.getItem().getStatus() == 2 && orderCenterIds.contains(id) && !finished.contains(id)) {
                    finished.add(id);
                }
            }
        }
        return finished;
    }

    @Override
    public List<Message> getOrderCenterMessagesIn24Hours(long currentTime) {
        return messageDao.getOrderCenterMessagesIn24Hours(AppContextProvider.getOrderCenterId());
    }

    @Override
    public int getReceiveMessageCount(long fromUid) {
        return messageDao.getReceiveMessageCount(fromUid);
    }

    @Override
    public int getSendMessageCount(long toUid) {
        return messageDao.getSendMessageCount(toUid);
    }

    @Override
    public List<Message> getSendingStateMessages() {
        return messageDao.getSendingStateMessages(UserManager.getInstance().getCurrentUserId());
    }

    @Override
    public Message getVoiceMatchTypeMessage(long fromUid, long toUid) {
        // The dao call narrows by sender and type. The loop also requires toUid as the receiver
        // and returns the first match in the dao's order, or null.
        for (Message message : messageDao.getSpecificTypeMessage(fromUid, -1, MessageType.VOICE_MATCH.getTag())) {
            if (message.getFrom() == fromUid && message.getTo() == toUid) {
                return message;
            }
        }
        return null;
    }

    @Override
    public void insertAllMessage(List<? extends Message> messages) {
        // The copy turns the wildcard list into a plain List<Message> for the dao.
        messageDao.insertAll(new ArrayList<>(messages));
    }

    @Override
    public void insertMessage(Message message) {
        messageDao.insert(message);
    }

    @Override
    public void updateMessage(Message message) {
        messageDao.update(message);
    }

    @Override
    public void updateMessageImageInfo(long msgId, int width, int height) {
        Message message = messageDao.getMessageById(msgId);
        // An unknown id changes nothing.
        if (message != null) {
            message.setWidth(width);
            message.setHeight(height);
            messageDao.update(message);
        }
    }

    /** Messages of the current user still sending after the timeout are marked failed. */
    @Override
    public void updateSendingTimeout() {
        // Example: a server time of 1,000,000 ms gives a cutoff of 940,000 ms.
        // MessageConverter.idAt turns that into the id bound passed with the current user's id.
        long lastId = MessageConverter.idAt(ServerClockKt.serverNowMillis() - SENDING_TIMEOUT_MILLIS);
        messageDao.updateSendingTimeout(UserManager.getInstance().getCurrentUserId(), lastId);
    }
}
