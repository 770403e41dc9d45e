/*
 * Push receiver that claims only the FETCH_LOG push command and answers each packet it receives by
 * calling a subclass hook, without reading the packet itself.
 */
package com.valletro.aphrodite.ui.push;

import android.text.TextUtils;

import com.aphrodite.model.pb.PushMsg;
import com.mi.milink.sdk.aidl.PacketData;
import com.xiaomi.gamecenter.sdk.PacketReceiver;

public abstract class LogReportPush implements PacketReceiver {

    @Override
    public boolean canReceive(String cmd) {
        return TextUtils.equals(cmd, PushMsg.PushCmd.FETCH_LOG.name());
    }

    @Override
    public void receive(PacketData data) {
        handleFetchLog();
    }

    protected abstract void handleFetchLog();
}
