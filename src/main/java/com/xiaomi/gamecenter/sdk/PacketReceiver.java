package com.xiaomi.gamecenter.sdk;

import com.mi.milink.sdk.aidl.PacketData;

/**
 * Receives the server's pushes whose command it accepts.
 */
public interface PacketReceiver {
    /**
     * Asked for every push; receive is called only when this returns true.
     */
    boolean canReceive(String cmd);

    void receive(PacketData data);
}
