/*
 * Part of the server stand-in: the MiMsg SDK's private messages. It keeps each conversation's
 * messages with their sequence numbers, every user's read position and left conversations, the
 * blocks between users, uploaded images and the images its audit rejects; it delivers a user's new
 * messages on the channel that user's MiMsg SDK opened.
 */
package server;

import com.aphrodite.model.pb.AppMessage;
import com.google.protobuf.ByteString;
import com.mi.mimsgsdk.proto.MiMsgProto;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public final class Messages {
    /** retCode of a message to a user who blocked the sender. */
    public static final int CODE_BLOCKED_BY_USER = 4013;
    /** retCode of a message to a user whom the sender blocked. */
    public static final int CODE_BLOCKED_USER = 4012;
    /** retCode of a picture to a user who does not follow the sender back. */
    public static final int CODE_MUTUAL_FOLLOW_NEEDED = 7005;
    /** retCode of a message whose text the server rejects. */
    public static final int CODE_REJECTED = 12104;
    /** Audit results. */
    public static final int AUDIT_PASSED = 0;
    public static final int AUDIT_REJECTED = 1;

    private final Map<String, List<MiMsgProto.Message>> conversations = new HashMap<>();
    private final Map<String, Long> readSeqs = new HashMap<>();
    private final Set<String> left = new HashSet<>();
    private final Set<String> blocks = new HashSet<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Set<String> rejectedImages = new HashSet<>();
    private long lastMsgId;
    private volatile long channelUid;
    private volatile Consumer<MiMsgProto.Message> channel;

    private final Server server;
    private final Set<String> rejectedWords = new HashSet<>();

    Messages(Server server) {
        this.server = server;
        server.on("opensdk.usermsg.getconversationstateV2", (uid, bytes) -> {
            MiMsgProto.GetConversationStateReq req = MiMsgProto.GetConversationStateReq.parseFrom(bytes);
            return MiMsgProto.GetConversationStateRsp.newBuilder().setRetCode(uid == 0 ? Users.CODE_NOT_SIGNED_IN : 0)
                    .setIsNew(conversation(uid, Long.parseLong(req.getPeerGUid())).isEmpty()).build().toByteArray();
        });
        server.on("opensdk.usermsg.sendmsg", (uid, bytes) -> {
            MiMsgProto.SendMsgReq req = MiMsgProto.SendMsgReq.parseFrom(bytes);
            if (uid == 0) {
                return MiMsgProto.SendMsgRsp.newBuilder().setRetCode(Users.CODE_NOT_SIGNED_IN).build().toByteArray();
            }
            return send(uid, req.getMsg()).toByteArray();
        });
        server.on("opensdk.usermsg.getconversationlist", (uid, bytes) -> {
            MiMsgProto.GetConversationListReq req = MiMsgProto.GetConversationListReq.parseFrom(bytes);
            return conversationList(uid, req.getStartSec()).toByteArray();
        });
        server.on("opensdk.usermsg.pullmsg", (uid, bytes) -> {
            MiMsgProto.PullMsgReq req = MiMsgProto.PullMsgReq.parseFrom(bytes);
            return pull(uid, Long.parseLong(req.getPeerGUid()), req.getAfterSeq(), req.getLimit()).toByteArray();
        });
        server.on("opensdk.usermsg.updatereadseq", (uid, bytes) -> {
            MiMsgProto.UpdateReadSeqReq req = MiMsgProto.UpdateReadSeqReq.parseFrom(bytes);
            return updateReadSeq(uid, Long.parseLong(req.getPeerGUid()), req.getReadSeq()).toByteArray();
        });
        server.on("opensdk.usermsg.leaveconversation", (uid, bytes) -> {
            MiMsgProto.LeaveConversationReq req = MiMsgProto.LeaveConversationReq.parseFrom(bytes);
            return leave(uid, Long.parseLong(req.getPeerGUid())).toByteArray();
        });
        server.on("opensdk.usermsg.auditimage", (uid, bytes) -> {
            MiMsgProto.AuditImageReq req = MiMsgProto.AuditImageReq.parseFrom(bytes);
            return audit(req.getUrl()).toByteArray();
        });
        server.on("opensdk.usermsg.uploadimage", (uid, bytes) -> {
            MiMsgProto.UploadImageReq req = MiMsgProto.UploadImageReq.parseFrom(bytes);
            return upload(uid, req.getData().toByteArray()).toByteArray();
        });
    }

    /** The MiMsg SDK of the connected client opens (or, with uid 0, closes) its channel. */
    public void connect(long uid, Consumer<MiMsgProto.Message> target) {
        channelUid = uid;
        channel = target;
    }

    /** A user sends a text message to another, as that user's client would. */
    public MiMsgProto.SendMsgRsp sendText(long fromUid, long toUid, String text) {
        MiMsgProto.Message message;
        synchronized (this) {
            message = MiMsgProto.Message.newBuilder().setMsgId(++lastMsgId + System.currentTimeMillis() * 1000)
                    .setFromGuid(String.valueOf(fromUid)).setToGuid(String.valueOf(toUid)).setMsgType(1)
                    .setBody(MiMsgProto.Body.newBuilder().setText(text)).build();
        }
        return send(fromUid, message);
    }

    /**
     * A user sends a voice message, as that user's client would: a custom message of type AUDIO
     * (3) whose url is where the recording was uploaded and whose length is in ms.
     */
    public MiMsgProto.SendMsgRsp sendAudio(long fromUid, long toUid, String url, long length) {
        String fields = "{\"type\":3,\"url\":\"" + url + "\",\"length\":" + length + "}";
        return send(fromUid, custom(fromUid, toUid, fields));
    }

    /**
     * The official account sends the user a notice as the IM carries official pushes: a custom
     * message whose body holds the app's message fields, type OFFICIAL (5) and the notice as extra.
     */
    public MiMsgProto.SendMsgRsp sendOfficial(long officialUid, long toUid, AppMessage.OfficialPushMessage notice) {
        String fields = "{\"type\":5,\"extra\":\"" + Base64.getEncoder().encodeToString(notice.toByteArray()) + "\"}";
        return send(officialUid, custom(officialUid, toUid, fields));
    }

    /** A custom message (type 2) whose data holds the app's message fields. */
    private synchronized MiMsgProto.Message custom(long fromUid, long toUid, String fields) {
        return MiMsgProto.Message.newBuilder().setMsgId(++lastMsgId + System.currentTimeMillis() * 1000)
                .setFromGuid(String.valueOf(fromUid)).setToGuid(String.valueOf(toUid)).setMsgType(2)
                .setBody(MiMsgProto.Body.newBuilder().setData(ByteString.copyFromUtf8(fields))).build();
    }

    /** Text messages holding word are refused (12104). */
    public synchronized void rejectWord(String word) {
        rejectedWords.add(word);
    }

    /**
     * An order's state card, as the server sends it on each change: a custom message of type
     * ORDER (6) from one side of the order to the other, the OrderPushMessage as extra.
     */
    public MiMsgProto.SendMsgRsp sendOrder(long fromUid, long toUid, com.aphrodite.model.pb.PushMsg.OrderPushMessage push) {
        String fields = "{\"type\":6,\"extra\":\"" + Base64.getEncoder().encodeToString(push.toByteArray()) + "\"}";
        MiMsgProto.SendMsgRsp rsp = send(fromUid, custom(fromUid, toUid, fields));
        // The actor's own client is told too, so both sides show the card.
        Consumer<MiMsgProto.Message> target = channel;
        List<MiMsgProto.Message> list = conversation(fromUid, toUid);
        if (rsp.getRetCode() == 0 && target != null && channelUid == fromUid && !list.isEmpty()) {
            target.accept(list.get(list.size() - 1));
        }
        return rsp;
    }

    /** blocker blocks blocked: messages between them are refused. */
    public synchronized void block(long blocker, long blocked) {
        blocks.add(key(blocker, blocked));
    }

    /** blocker lifts the block on blocked. */
    public synchronized void unblock(long blocker, long blocked) {
        blocks.remove(key(blocker, blocked));
    }

    /** The users blocker has blocked, in no set order. */
    public synchronized List<Long> blocked(long blocker) {
        List<Long> list = new ArrayList<>();
        String prefix = blocker + ">";
        for (String block : blocks) {
            if (block.startsWith(prefix)) {
                list.add(Long.parseLong(block.substring(prefix.length())));
            }
        }
        return list;
    }

    /** The image audit will reject the image at this URL. */
    public synchronized void rejectImage(String url) {
        rejectedImages.add(url);
    }

    /** The conversation's messages as the server holds them, oldest first. */
    public synchronized List<MiMsgProto.Message> conversation(long uid, long peer) {
        return new ArrayList<>(conversations.getOrDefault(pair(uid, peer), new ArrayList<>()));
    }

    private MiMsgProto.SendMsgRsp send(long fromUid, MiMsgProto.Message message) {
        long toUid = Long.parseLong(message.getToGuid());
        MiMsgProto.Message stored;
        synchronized (this) {
            if (blocks.contains(key(toUid, fromUid))) {
                return MiMsgProto.SendMsgRsp.newBuilder().setRetCode(CODE_BLOCKED_BY_USER).build();
            }
            if (blocks.contains(key(fromUid, toUid))) {
                return MiMsgProto.SendMsgRsp.newBuilder().setRetCode(CODE_BLOCKED_USER).build();
            }
            String data = message.getBody().getData().toStringUtf8();
            if (data.matches(".*\"type\":2[,}].*") && !server.relations().isMutual(fromUid, toUid)) {
                return MiMsgProto.SendMsgRsp.newBuilder().setRetCode(CODE_MUTUAL_FOLLOW_NEEDED).build();
            }
            for (String word : rejectedWords) {
                if (message.getBody().getText().contains(word)) {
                    return MiMsgProto.SendMsgRsp.newBuilder().setRetCode(CODE_REJECTED).build();
                }
            }
            List<MiMsgProto.Message> list = conversations.computeIfAbsent(pair(fromUid, toUid), k -> new ArrayList<>());
            long seq = list.isEmpty() ? 1 : list.get(list.size() - 1).getMsgSeq() + 1;
            stored = message.toBuilder().setMsgSeq(seq).setFromGuid(String.valueOf(fromUid))
                    .setCreateTime(System.currentTimeMillis()).build();
            list.add(stored);
            left.remove(key(fromUid, toUid));
            left.remove(key(toUid, fromUid));
            readSeqs.put(key(fromUid, toUid), seq);
        }
        Consumer<MiMsgProto.Message> target = channel;
        if (target != null && channelUid == toUid) {
            target.accept(stored);
        }
        return MiMsgProto.SendMsgRsp.newBuilder().setRetCode(0).setMsgSeq(stored.getMsgSeq())
                .setCreateTime(stored.getCreateTime()).build();
    }

    private synchronized MiMsgProto.GetConversationListRsp conversationList(long uid, int startSec) {
        MiMsgProto.GetConversationListRsp.Builder rsp = MiMsgProto.GetConversationListRsp.newBuilder();
        for (Map.Entry<String, List<MiMsgProto.Message>> entry : conversations.entrySet()) {
            String[] uids = entry.getKey().split(":");
            long a = Long.parseLong(uids[0]);
            long b = Long.parseLong(uids[1]);
            if ((a != uid && b != uid) || entry.getValue().isEmpty()) {
                continue;
            }
            long peer = a == uid ? b : a;
            List<MiMsgProto.Message> list = entry.getValue();
            MiMsgProto.Message last = list.get(list.size() - 1);
            if (left.contains(key(uid, peer)) || last.getCreateTime() / 1000 < startSec) {
                continue;
            }
            long readSeq = readSeqs.getOrDefault(key(uid, peer), 0L);
            MiMsgProto.UserConversationInfo.Builder info = MiMsgProto.UserConversationInfo.newBuilder()
                    .setPeer(String.valueOf(peer));
            int unread = 0;
            for (MiMsgProto.Message m : list) {
                if (m.getMsgSeq() > readSeq) {
                    info.addLatestMsg(m);
                    if (!m.getFromGuid().equals(String.valueOf(uid))) {
                        unread++;
                    }
                }
            }
            rsp.addConversations(info.setUnreadCount(unread));
        }
        return rsp.setHasMore(false).build();
    }

    private synchronized MiMsgProto.PullMsgRsp pull(long uid, long peer, long afterSeq, int limit) {
        MiMsgProto.PullMsgRsp.Builder rsp = MiMsgProto.PullMsgRsp.newBuilder().setRetCode(0);
        for (MiMsgProto.Message m : conversations.getOrDefault(pair(uid, peer), new ArrayList<>())) {
            if (m.getMsgSeq() > afterSeq && (limit <= 0 || rsp.getMsgsCount() < limit)) {
                rsp.addMsgs(m);
            }
        }
        return rsp.build();
    }

    private synchronized MiMsgProto.CommonRsp updateReadSeq(long uid, long peer, long seq) {
        if (seq > readSeqs.getOrDefault(key(uid, peer), 0L)) {
            readSeqs.put(key(uid, peer), seq);
        }
        return MiMsgProto.CommonRsp.newBuilder().setRetCode(0).build();
    }

    private synchronized MiMsgProto.CommonRsp leave(long uid, long peer) {
        left.add(key(uid, peer));
        List<MiMsgProto.Message> list = conversations.get(pair(uid, peer));
        if (list != null && !list.isEmpty()) {
            readSeqs.put(key(uid, peer), list.get(list.size() - 1).getMsgSeq());
        }
        return MiMsgProto.CommonRsp.newBuilder().setRetCode(0).build();
    }

    private synchronized MiMsgProto.AuditImageRsp audit(String url) {
        int result = rejectedImages.contains(url) ? AUDIT_REJECTED : AUDIT_PASSED;
        return MiMsgProto.AuditImageRsp.newBuilder().setRetCode(0).setResult(result).build();
    }

    private synchronized MiMsgProto.UploadImageRsp upload(long uid, byte[] data) {
        if (uid == 0) {
            return MiMsgProto.UploadImageRsp.newBuilder().setRetCode(Users.CODE_NOT_SIGNED_IN).build();
        }
        String url = "http://im.server.stand-in/image/" + uid + "/" + (images.size() + 1);
        images.put(url, data);
        return MiMsgProto.UploadImageRsp.newBuilder().setRetCode(0).setUrl(url).build();
    }

    private static String key(long uid, long peer) {
        return uid + ">" + peer;
    }

    private static String pair(long a, long b) {
        return Math.min(a, b) + ":" + Math.max(a, b);
    }
}
