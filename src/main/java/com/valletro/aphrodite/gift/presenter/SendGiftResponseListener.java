/*
 * Parses the reply to a single-target send-gift request and reports the outcome to the presenter's
 * view. On success it reports the gift passed at construction; otherwise it reports an error code.
 * Both server rejections and transport failures go to onGiftError, so that callback receives
 * either a reply retCode or the transport code.
 */
package com.valletro.aphrodite.gift.presenter;

import com.aphrodite.model.pb.Gift;
import com.google.protobuf.InvalidProtocolBufferException;
import com.mi.milink.sdk.aidl.PacketData;
import com.mi.milink.sdk.session.common.ResponseListener;
import com.xiaomi.gamecenter.sdk.GiftListener;

import timber.log.Timber;

public final class SendGiftResponseListener implements ResponseListener {
    final GiftPresenter presenter;
    final Gift.GiftInfo info;

    public SendGiftResponseListener(GiftPresenter presenter, Gift.GiftInfo info) {
        this.presenter = presenter;
        this.info = info;
    }

    @Override
    public final void onDataSendSuccess(int i, PacketData packetData) {
        if (presenter.view == null) {
            return;
        }
        try {
            Gift.SendGiftRsp sendGiftRsp = Gift.SendGiftRsp.parseFrom(packetData.getData());
            Timber.d("send_gift rsp <- %s", sendGiftRsp);
            // Zero means the server accepted the send; any other value is passed through
            // unchanged.
            int retCode = sendGiftRsp.getRetCode();
            if (retCode == 0) {
                presenter.view.onGiftReceived(info);
            } else {
                GiftListener listener = presenter.view;
                sendGiftRsp.getMsg();
                listener.onGiftError(retCode);
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onDataSendFailed(int i, String s) {
        if (presenter.view != null) {
            presenter.view.onGiftError(i);
        }
    }
}
