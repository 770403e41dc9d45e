package com.xiaomi.gamecenter.sdk;

import android.app.Application;

import com.google.protobuf.GeneratedMessage;
import com.mi.milink.sdk.aidl.PacketData;
import com.mi.milink.sdk.client.MiLinkClient;
import com.mi.milink.sdk.session.common.ResponseListener;
import com.valletro.aphrodite.common.AppExecutors;
import com.valletro.aphrodite.common.base.rxjava.RMiLinkException;
import com.valletro.aphrodite.common.rpc.NetworkErrorException;
import com.valletro.aphrodite.common.rpc.milink.ChannelType;
import com.valletro.aphrodite.common.rpc.milink.push.PushType;
import com.valletro.aphrodite.common.utils.LogInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends the app's requests over MiLink and hands the server's pushes to the receivers that are
 * registered for them. An answer saying that the session's token has expired is also posted as the
 * local event aphrodite.local.token_expired.
 */
public final class RequestSender {
    private static final RequestSender INSTANCE = new RequestSender();
    /** busiCode of an answer to a request whose service token has expired. */
    public static final int CODE_TOKEN_EXPIRED = 4011;
    /**
     * One receiver per push type; registering a type again replaces the earlier receiver.
     */
    private final Map<PushType, PacketReceiver> receivers = new ConcurrentHashMap<>();

    private RequestSender() {
        // Set once, when the singleton is created, so pushes reach dispatchPush from the start.
        MiLinkClient.setPushListener(this::dispatchPush);
    }

    public static RequestSender getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the connection to the server of the channel; agi follows its login state.
     */
    public void connect(ChannelType channel, Object config, Application application) {
        LogInfo.log("milink connect, channel " + channel + ", config " + config);
        MiLinkClient.init(agi.a());
    }

    /** Closes the connection, as on logout. */
    public void close() {
        MiLinkClient.close();
    }

    /** True when the session was taken over by a sign-in of the same account elsewhere. */
    public boolean isKickedOut() {
        return MiLinkClient.isKickedOut();
    }

    /**
     * Sends and waits for the reply. Throws NetworkErrorException without a connection and
     * RMiLinkException when the server answers with an error code.
     */
    public PacketData send(PacketData packet) {
        PacketData response = MiLinkClient.sendSync(packet);
        if (response == null) {
            throw new NetworkErrorException("no connection for " + packet.getCommand());
        }
        // Posted before the error is thrown, so the event goes out whatever the caller does with
        // the error.
        if (response.getBusiCode() == CODE_TOKEN_EXPIRED) {
            agc.a_2.a().a("aphrodite.local.token_expired").post(response);
        }
        // Any non-zero busiCode, 4011 included, ends in RMiLinkException.
        if (response.getBusiCode() != 0) {
            throw new RMiLinkException(response.getBusiCode(), response.getBusiErrMsg());
        }
        return response;
    }

    /** Sends and waits for the reply; null when there is none. */
    public PacketData sendSync(String command, GeneratedMessage request) {
        // Both failures of send are unchecked, so each one becomes a logged null here.
        try {
            return send(buildPacket(command, request));
        } catch (RuntimeException e) {
            LogInfo.logEvent("net_request", command + "  " + e.getMessage());
            return null;
        }
    }

    /** Sends in the background and tells the listener the outcome there. */
    public void send(PacketData packet, ResponseListener listener) {
        // The request and the listener's call both run on the network executor, not the main
        // thread.
        AppExecutors.networkExecutor.execute(() -> {
            PacketData response;
            try {
                response = send(packet);
            } catch (RMiLinkException e) {
                listener.onDataSendFailed(e.code, e.message);
                return;
            } catch (NetworkErrorException e) {
                listener.onDataSendFailed(-1, e.getMessage());
                return;
            }
            // Success always reports code 0, since send has already thrown on any other busiCode.
            listener.onDataSendSuccess(0, response);
        });
    }

    public void send(String command, ResponseListener listener, GeneratedMessage request) {
        send(buildPacket(command, request), listener);
    }

    public void register(PushType type, PacketReceiver receiver) {
        receivers.put(type, receiver);
    }

    public void unregister(PushType type) {
        receivers.remove(type);
    }

    private static PacketData buildPacket(String command, GeneratedMessage request) {
        PacketData packet = new PacketData();
        packet.setCommand(command);
        packet.setData(request.toByteArray());
        return packet;
    }

    private void dispatchPush(PacketData packet) {
        // Each push goes to every receiver that accepts its command, not just the first;
        // ConcurrentHashMap lets receivers register or leave during dispatch.
        for (PacketReceiver receiver : receivers.values()) {
            if (receiver.canReceive(packet.getCommand())) {
                receiver.receive(packet);
            }
        }
    }
}
