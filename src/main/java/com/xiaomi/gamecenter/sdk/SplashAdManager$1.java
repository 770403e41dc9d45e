/*
 * Handles the reply to a splash ad pull. It decodes a home page redirect response and stores it,
 * with a redirect flag, on the SplashAdManager passed to the constructor. A null packet, a failed
 * send or a failed decode only logs, leaving the manager's fields as they were.
 */
package com.xiaomi.gamecenter.sdk;

import android.text.TextUtils;

import com.aphrodite.model.pb.Home;
import com.google.protobuf.InvalidProtocolBufferException;
import com.mi.milink.sdk.aidl.PacketData;
import com.mi.milink.sdk.session.common.ResponseListener;
import com.valletro.aphrodite.common.utils.log.TLog;

public final class SplashAdManager$1 implements ResponseListener {
    final SplashAdManager manager;

    public SplashAdManager$1(SplashAdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onDataSendSuccess(int code, PacketData data) {
        if (data == null) {
            TLog.error("pull splash ad is null");
        } else {
            try {
                Home.GetHomePageRedirectRsp rsp = Home.GetHomePageRedirectRsp.parseFrom(data.getData());
                if (rsp == null) {
                    TLog.error("pull splash ad parse is null");
                    return;
                }

                TLog.debug("pull splash ad success");
                this.manager.hasRedirect = rsp.getHasRedirect();
                // The server's redirect flag is cleared when the item has no picture URL, so after
                // this callback hasRedirect is true only if there is a non-empty picture to show.
                if (rsp.getItem() == null || TextUtils.isEmpty(rsp.getItem().getPictureUrl())) {
                    this.manager.hasRedirect = false;
                }

                this.manager.response = rsp;
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public final void onDataSendFailed(int code, String msg) {
        TLog.error("pull splash ad failed, code: %s, msg: %s", new Object[]{code, msg});
    }
}
