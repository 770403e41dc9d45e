/*
 * Stand-in for the MiLink SDK's client: the long connection to the app's server. Here the
 * "connection" is the in-process server stand-in (stubs/server): a session is opened with the
 * user's id and service token, requests are answered by the server, and the server's pushes
 * reach the listener that is set.
 */
package com.mi.milink.sdk.client;

import com.mi.milink.sdk.aidl.PacketData;

import server.Server;

public final class MiLinkClient {
    /** Connection states: 0 not connected, 1 connecting, 2 connected. */
    public static final int STATE_NOT_CONNECTED = 0;
    public static final int STATE_CONNECTED = 2;

    public interface PushListener {
        void onPush(PacketData packet);
    }

    public interface StateListener {
        void onStateChanged(int state, boolean loggedIn);
    }

    private static volatile long uid;
    private static volatile boolean kickedOut;
    private static volatile boolean started;
    private static volatile PushListener pushListener;
    private static volatile StateListener stateListener;

    private MiLinkClient() {
    }

    /** Opens the connection without a user. */
    public static void init(StateListener listener) {
        stateListener = listener;
        started = true;
        Server.get().setPushTarget(MiLinkClient::deliverPush);
        notifyState();
    }

    /** Opens a session for the user; false when the server refuses the token. */
    public static boolean login(long userId, String serviceToken) {
        boolean ok = started && Server.get().accounts().checkToken(userId, serviceToken);
        // A token that the server no longer takes was replaced by a newer sign-in elsewhere.
        kickedOut = started && !ok;
        uid = ok ? userId : 0;
        notifyState();
        return ok;
    }

    public static void logoff() {
        uid = 0;
        kickedOut = false;
        notifyState();
    }

    public static void close() {
        uid = 0;
        started = false;
        notifyState();
    }

    public static boolean isConnected() {
        return started;
    }

    /** True when the last login was refused because the account signed in elsewhere. */
    public static boolean isKickedOut() {
        return kickedOut;
    }

    public static long getUid() {
        return uid;
    }

    public static void setPushListener(PushListener listener) {
        pushListener = listener;
    }

    /** Sends and waits for the answer; null when there is no connection. */
    public static PacketData sendSync(PacketData request) {
        if (!started) {
            return null;
        }
        return Server.get().handle(uid, request);
    }

    private static void deliverPush(PacketData packet) {
        PushListener listener = pushListener;
        if (listener != null && started) {
            listener.onPush(packet);
        }
    }

    private static void notifyState() {
        StateListener listener = stateListener;
        if (listener != null) {
            listener.onStateChanged(started ? STATE_CONNECTED : STATE_NOT_CONNECTED, uid != 0);
        }
    }
}
