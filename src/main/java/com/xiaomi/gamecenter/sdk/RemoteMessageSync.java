/*
 * Each call builds its protobuf request, hands it to RequestSender.sendSync and waits for the
 * returned packet, so every method here blocks its caller until the reply or its absence. A
 * missing packet, a parse error or a non-zero retCode is folded into null, false or AUDIT_TIMEOUT.
 * Read positions do not go out directly: updateReadSeq records the highest seq per peer in the
 * shared pending map and schedules SyncTask on the network executor. runPendingSync then sends
 * each entry and removes it only once the server has accepted that exact value.
 */
package com.xiaomi.gamecenter.sdk;

import com.google.protobuf.GeneratedMessage;
import com.mi.milink.sdk.aidl.PacketData;
import com.mi.mimsgsdk.proto.MiMsgProto;
import com.valletro.aphrodite.common.AppExecutors;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.utils.AppContextProvider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * The MiMsg service's conversation calls over MiLink: conversation list, message pulls, read
 * positions, leaving a conversation and the image audit. Read positions are kept as pending tasks
 * until the server has taken them.
 */
public final class RemoteMessageSync {
    public static final String CMD_CONVERSATION_LIST = "opensdk.usermsg.getconversationlist";
    public static final String CMD_PULL = "opensdk.usermsg.pullmsg";
    public static final String CMD_READ_SEQ = "opensdk.usermsg.updatereadseq";
    public static final String CMD_LEAVE = "opensdk.usermsg.leaveconversation";
    public static final String CMD_AUDIT_IMAGE = "opensdk.usermsg.auditimage";
    /** auditImage's answer when the audit gave no result. */
    public static final int AUDIT_TIMEOUT = 2;

    /** Peer uid -> read seq not yet taken by the server. */
    private static final Map<Long, Long> pendingReadSeqs = new LinkedHashMap<>();

    /** Hands the pending read positions to the server. */
    public static final Runnable SyncTask = RemoteMessageSync::runPendingSync;

    private RemoteMessageSync() {
    }

    public static MiMsgProto.GetConversationListRsp fetchConversationList(long appId, long uid,
            boolean withLatestMsg, int startSec) {
        MiMsgProto.GetConversationListReq req = MiMsgProto.GetConversationListReq.newBuilder()
                .setAppid(appId).setGuid(String.valueOf(uid)).setWithLatestMsg(withLatestMsg)
                .setStartSec(startSec).build();
        PacketData data = RequestSender.getInstance().sendSync(CMD_CONVERSATION_LIST, req);
        try {
            // Null when no packet came back or the reply failed to parse.
            return data == null ? null : MiMsgProto.GetConversationListRsp.parseFrom(data.getData());
        } catch (Exception e) {
            Timber.d("RemoteMessageSync fetchConversationList error:%s", e.toString());
            return null;
        }
    }

    /** The conversation's messages after afterSeq, at most limit; null when the call failed. */
    public static List<MiMsgProto.Message> fetchSessionMessages(long appId, long uid, long peer,
            long afterSeq, int limit) {
        MiMsgProto.PullMsgReq req = MiMsgProto.PullMsgReq.newBuilder().setAppid(appId)
                .setGuid(String.valueOf(uid)).setPeerGUid(String.valueOf(peer))
                .setAfterSeq(afterSeq).setLimit(limit).build();
        PacketData data = RequestSender.getInstance().sendSync(CMD_PULL, req);
        try {
            if (data == null) {
                return null;
            }
            MiMsgProto.PullMsgRsp rsp = MiMsgProto.PullMsgRsp.parseFrom(data.getData());
            // A non-zero code gives null, so null always means failure, while an empty list means
            // there are no newer messages.
            return rsp.getRetCode() == 0 ? rsp.getMsgsList() : null;
        } catch (Exception e) {
            Timber.d("RemoteMessageSync fetchSessionMessages error:%s", e.toString());
            return null;
        }
    }

    /** Records that the current user has read the conversation with peer up to seq. */
    public static void updateReadSeq(long peer, long seq) {
        synchronized (pendingReadSeqs) {
            Long old = pendingReadSeqs.get(peer);
            // Only the highest seq per peer is kept: with 12 pending, a later 9 is ignored and 12
            // stays.
            if (old == null || old < seq) {
                pendingReadSeqs.put(peer, seq);
            }
        }
        // Scheduled on every call; a run that finds nothing pending sends nothing.
        AppExecutors.networkExecutor.execute(SyncTask);
    }

    public static List<Long> pendingTasks() {
        synchronized (pendingReadSeqs) {
            // A copy, so the caller can loop and send requests without holding the lock.
            return new ArrayList<>(pendingReadSeqs.keySet());
        }
    }

    public static void runPendingSync() {
        long uid = UserManager.getInstance().getCurrentUserId();
        // With no signed-in user nothing is sent, and the entries wait for a later run.
        if (uid == -1L) {
            return;
        }
        for (Long peer : pendingTasks()) {
            Long seq;
            synchronized (pendingReadSeqs) {
                // Read again for each peer because the value may have risen, or been removed,
                // since the snapshot.
                seq = pendingReadSeqs.get(peer);
            }
            if (seq == null) {
                continue;
            }
            MiMsgProto.UpdateReadSeqReq req = MiMsgProto.UpdateReadSeqReq.newBuilder()
                    .setAppid(AppContextProvider.getAppId()).setGuid(String.valueOf(uid))
                    .setPeerGUid(String.valueOf(peer)).setReadSeq(seq).build();
            if (isOk(RequestSender.getInstance().sendSync(CMD_READ_SEQ, req))) {
                synchronized (pendingReadSeqs) {
                    // The two-argument remove drops the entry only while it still holds the seq
                    // just sent. If 10 was sent while updateReadSeq raised the entry to 15, the 15
                    // stays for the next run. A failed request leaves the entry in place as well.
                    pendingReadSeqs.remove(peer, seq);
                }
            }
        }
    }

    public static boolean leaveRemote(long appId, long uid, long peer) {
        MiMsgProto.LeaveConversationReq req = MiMsgProto.LeaveConversationReq.newBuilder()
                .setAppid(appId).setGuid(String.valueOf(uid)).setPeerGUid(String.valueOf(peer)).build();
        return isOk(RequestSender.getInstance().sendSync(CMD_LEAVE, req));
    }

    /** 0 the image passed, 1 it was rejected as porn, AUDIT_TIMEOUT no result. */
    public static int auditImage(long appId, long uid, long peer, String url) {
        MiMsgProto.AuditImageReq req = MiMsgProto.AuditImageReq.newBuilder().setAppid(appId)
                .setGuid(String.valueOf(uid)).setPeerGUid(String.valueOf(peer))
                .setUrl(url == null ? "" : url).build();
        PacketData data = RequestSender.getInstance().sendSync(CMD_AUDIT_IMAGE, req);
        try {
            if (data == null) {
                return AUDIT_TIMEOUT;
            }
            MiMsgProto.AuditImageRsp rsp = MiMsgProto.AuditImageRsp.parseFrom(data.getData());
            // With retCode 0, the server's result is returned as it is.
            return rsp.getRetCode() == 0 ? rsp.getResult() : AUDIT_TIMEOUT;
        } catch (Exception e) {
            return AUDIT_TIMEOUT;
        }
    }

    private static boolean isOk(PacketData data) {
        try {
            // Success means a reply that parses as CommonRsp with code 0; a missing or unparsable
            // reply counts as failure.
            return data != null && MiMsgProto.CommonRsp.parseFrom(data.getData()).getRetCode() == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
