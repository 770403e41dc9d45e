/*
 * Parses the reply to a bag-gifts request and hands the bag items and their total amount to the
 * presenter's current view. The view is read from the presenter when the reply arrives, so a reply
 * that comes after the view has been cleared is dropped.
 */
package com.valletro.aphrodite.gift.presenter;

import com.aphrodite.model.pb.Gift;
import com.google.protobuf.InvalidProtocolBufferException;
import com.mi.milink.sdk.aidl.PacketData;
import com.mi.milink.sdk.session.common.ResponseListener;
import com.xiaomi.gamecenter.sdk.GiftListener;

public final class GetBagGiftsResponseListener implements ResponseListener {
    final GiftPresenter presenter;

    public GetBagGiftsResponseListener(GiftPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onDataSendSuccess(int code, PacketData packetData) {
        if (presenter.view == null) {
            return;
        }
        try {
            Gift.GetBagGiftsRsp getBagGiftsRsp = Gift.GetBagGiftsRsp.parseFrom(packetData.getData());
            if (getBagGiftsRsp == null) {
                return;
            }
            // Only a zero retCode delivers items to the view; a body that fails to parse is
            // printed and dropped.
            if (getBagGiftsRsp.getRetCode() != 0) {
                GiftListener listener = presenter.view;
                getBagGiftsRsp.getMsg();
                return;
            }
            presenter.view.onGiftBagUpdated(getBagGiftsRsp.getItemsList(), getBagGiftsRsp.getTotalAmount());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onDataSendFailed(int i, String s) {
        if (presenter.view != null) {
            GiftListener listener = presenter.view;
        }
    }
}
