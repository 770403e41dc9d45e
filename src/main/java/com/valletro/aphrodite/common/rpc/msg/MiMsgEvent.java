package com.valletro.aphrodite.common.rpc.msg;

/**
 * Posted on the EventBus about the MiMsg connection; needReconnectTip asks the screens to tell
 * the user that it is being connected again.
 */
public class MiMsgEvent {
    public final boolean needReconnectTip;

    public MiMsgEvent(boolean needReconnectTip) {
        this.needReconnectTip = needReconnectTip;
    }
}
