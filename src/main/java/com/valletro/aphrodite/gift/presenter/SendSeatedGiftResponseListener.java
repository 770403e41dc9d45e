/*
 * Parses the reply to a seated, possibly multi-target send-gift request and reports the result to
 * the presenter's view. Success is reported with the gift given at construction, and failure with
 * a code. Server retCodes and transport failure codes both arrive through onGiftError, so a
 * listener cannot tell them apart by the callback alone.
 */
package com.valletro.aphrodite.gift.presenter;

import com.aphrodite.model.pb.Gift;
import com.google.protobuf.InvalidProtocolBufferException;
import com.mi.milink.sdk.aidl.PacketData;
import com.mi.milink.sdk.session.common.ResponseListener;
import com.xiaomi.gamecenter.sdk.GiftListener;

import timber.log.Timber;

public final class SendSeatedGiftResponseListener implements ResponseListener {
    final GiftPresenter presenter;
    final Gift.GiftInfo info;

    public SendSeatedGiftResponseListener(GiftPresenter presenter, Gift.GiftInfo info) {
        this.presenter = presenter;
        this.info = info;
    }

    @Override
    public final void onDataSendSuccess(int i, PacketData packetData) {
        if (presenter.view == null) {
            return;
        }
        try {
            Gift.SendSeatedGiftRsp sendSeatedGiftRsp = Gift.SendSeatedGiftRsp.parseFrom(packetData.getData());
            if (sendSeatedGiftRsp != null) {
                int retCode = sendSeatedGiftRsp.getRetCode();
                if (retCode == 0) {
                    presenter.view.onGiftReceived(info);
                } else {
                    GiftListener listener = presenter.view;
                    sendSeatedGiftRsp.getMsg();
                    listener.onGiftError(retCode);
                }
                // The reply is logged only after the view has been told, and only when parsing
                // succeeded.
                Timber.d("send_gift_seated rsp -> %s", sendSeatedGiftRsp);
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onDataSendFailed(int i, String s) {
        // The transport code i is forwarded as the error code.
        if (presenter.view != null) {
            presenter.view.onGiftError(i);
        }
    }
}
