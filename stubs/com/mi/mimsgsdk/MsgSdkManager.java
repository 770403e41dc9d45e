/*
 * Stand-in for the MiMsg SDK's manager (com.mi.mimsgsdk.MsgSdkManager), short names of its shrunk
 * build: a() the instance, a(msg, timeout) sends a text message, b(msg, timeout) a custom one.
 * Messages are sent over the MiLink connection (stubs/com/mi/milink) to the server stand-in's IM
 * area; the user's incoming messages arrive on the channel the SDK opens there at login.
 */
package com.mi.mimsgsdk;

import com.google.protobuf.ByteString;
import com.mi.milink.sdk.aidl.PacketData;
import com.mi.milink.sdk.client.MiLinkClient;
import com.mi.mimsgsdk.message.CustomBody;
import com.mi.mimsgsdk.message.TextBody;
import com.mi.mimsgsdk.proto.MiMsgProto;
import com.mi.mimsgsdk.service.aidl.MiMessage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import server.Server;

public final class MsgSdkManager {
    public static final String CMD_SEND = "opensdk.usermsg.sendmsg";

    /** The SDK's message callbacks. */
    public interface MessageListener {
        void onMessageReceived(MiMessage message);

        void onMessageSendFailed(MiMessage message);

        void onMessageSendSuccess(MiMessage message, int retCode);
    }

    private static final MsgSdkManager INSTANCE = new MsgSdkManager();

    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private volatile MessageListener listener;
    private volatile long uid;

    private MsgSdkManager() {
    }

    public static MsgSdkManager a() {
        return INSTANCE;
    }

    public void setMessageListener(MessageListener listener) {
        this.listener = listener;
    }

    /** Opens the user's message channel at the server. */
    public void login(long userId) {
        uid = userId;
        Server.get().messages().connect(userId, this::onPush);
    }

    public void logout() {
        Server.get().messages().connect(0, null);
        uid = 0;
    }

    public boolean a(MiMessage message, int timeout) {
        return send(message);
    }

    public boolean b(MiMessage message, int timeout) {
        return send(message);
    }

    /**
     * c() and d(): the SDK's release calls the app makes when a chat screen closes. The stand-in
     * keeps nothing for an open chat, so there is nothing to release.
     */
    public void c() {
    }

    public void d() {
    }

    /** False when the SDK has no signed-in user; otherwise the outcome reaches the listener. */
    private boolean send(MiMessage message) {
        if (uid == 0) {
            return false;
        }
        sender.execute(() -> {
            PacketData request = new PacketData();
            request.setCommand(CMD_SEND);
            request.setData(MiMsgProto.SendMsgReq.newBuilder().setMsg(toProto(message)).build().toByteArray());
            PacketData response = MiLinkClient.sendSync(request);
            MessageListener l = listener;
            MiMsgProto.SendMsgRsp rsp = null;
            try {
                if (response != null && response.getBusiCode() == 0) {
                    rsp = MiMsgProto.SendMsgRsp.parseFrom(response.getData());
                }
            } catch (com.google.protobuf.InvalidProtocolBufferException ignored) {
                // answered with something else: failed below
            }
            if (l == null) {
                return;
            }
            if (rsp == null) {
                l.onMessageSendFailed(message);
                return;
            }
            if (rsp.getRetCode() == 0) {
                message.b = rsp.getMsgSeq();
                message.c = rsp.getCreateTime() / 1000;
            }
            l.onMessageSendSuccess(message, rsp.getRetCode());
        });
        return true;
    }

    private void onPush(MiMsgProto.Message proto) {
        MessageListener l = listener;
        if (l != null) {
            l.onMessageReceived(fromProto(proto));
        }
    }

    public static MiMsgProto.Message toProto(MiMessage message) {
        MiMsgProto.Body.Builder body = MiMsgProto.Body.newBuilder();
        if (message.g instanceof TextBody) {
            TextBody text = (TextBody) message.g;
            if (text.a != null) {
                body.setText(text.a);
            }
            if (text.b != null) {
                body.setExtra(ByteString.copyFrom(text.b));
            }
            if (text.c != null) {
                body.setExtra2(ByteString.copyFrom(text.c));
            }
        } else if (message.g instanceof CustomBody && ((CustomBody) message.g).a != null) {
            body.setData(ByteString.copyFrom(((CustomBody) message.g).a));
        }
        return MiMsgProto.Message.newBuilder().setMsgId(message.a).setMsgSeq(message.b)
                .setFromGuid(message.e).setToGuid(message.f).setMsgType(message.h)
                .setCreateTime(message.c * 1000).setBody(body).build();
    }

    public static MiMessage fromProto(MiMsgProto.Message proto) {
        MiMessage message = new MiMessage();
        message.a = proto.getMsgId();
        message.b = proto.getMsgSeq();
        message.c = proto.getCreateTime() / 1000;
        message.e = proto.getFromGuid();
        message.f = proto.getToGuid();
        message.h = proto.getMsgType();
        MiMsgProto.Body body = proto.getBody();
        if (message.h == MiMessage.TYPE_TEXT) {
            message.g = new TextBody(body.getText(), body.hasExtra() ? body.getExtra().toByteArray() : null,
                    body.hasExtra2() ? body.getExtra2().toByteArray() : null);
        } else {
            message.g = new CustomBody(body.getData().toByteArray());
        }
        return message;
    }
}
