package com.valletro.aphrodite.common.rpc.msg;

/**
 * An EventBus event about the message connection: it came back (reconnected), or the user should
 * be told it is reconnecting.
 */
public class MiMsgEvent {
    /**
     * The two flags are independent of each other, and both are false unless set.
     */
    public boolean reconnected;
    public boolean needReconnectTip;
}
