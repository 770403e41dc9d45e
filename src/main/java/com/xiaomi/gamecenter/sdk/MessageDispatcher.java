/*
 * Fans every MiLink push out to a list of listeners. The private constructor registers the single
 * instance with RequestSender under PushType.MESSAGE_DISPATCHER, and canReceive accepts any
 * command. receive then calls each listener in the order it was registered. The instance is built
 * on the first DispatcherHolder.getInstance call, so no push reaches a listener before that call.
 */
package com.xiaomi.gamecenter.sdk;

import com.mi.milink.sdk.aidl.PacketData;
import com.valletro.aphrodite.common.rpc.milink.push.PushType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands every push of the server to each registered listener, which picks the commands it
 * wants. Listeners are called on the thread the push arrives on.
 */
public final class MessageDispatcher implements PacketReceiver {
    /**
     * Copy-on-write, so a listener can register or unregister while a push is being delivered; the
     * running loop keeps iterating its own snapshot.
     */
    private final List<MessageListener> listeners = new CopyOnWriteArrayList<>();

    public interface MessageListener {
        void onMessageDispatch(PacketData packetData);
    }

    public static final class DispatcherHolder {
        private static final MessageDispatcher INSTANCE = new MessageDispatcher();

        private DispatcherHolder() {
        }

        public static MessageDispatcher getInstance() {
            return INSTANCE;
        }
    }

    private MessageDispatcher() {
        RequestSender.getInstance().register(PushType.MESSAGE_DISPATCHER, this);
    }

    public void register(MessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(MessageListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean canReceive(String cmd) {
        return true;
    }

    @Override
    public void receive(PacketData data) {
        for (MessageListener listener : listeners) {
            listener.onMessageDispatch(data);
        }
    }
}
