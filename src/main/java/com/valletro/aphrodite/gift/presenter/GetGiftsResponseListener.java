/*
 * Handles the reply to a gifts request. When the send code is zero, the body is parsed as a gifts
 * response and passed whole to the presenter's view. A transport failure is logged with its code
 * and message. The view is looked up on the presenter when the reply arrives, not when the request
 * was sent.
 */
package com.valletro.aphrodite.gift.presenter;

import com.google.protobuf.InvalidProtocolBufferException;
import com.mi.milink.sdk.aidl.PacketData;
import com.mi.milink.sdk.session.common.ResponseListener;
import com.valletro.aphrodite.common.utils.LogInfo;
import com.xiaomi.gamecenter.sdk.GiftListener;

import timber.log.Timber;

public final class GetGiftsResponseListener implements ResponseListener {
    final GiftPresenter presenter;

    public GetGiftsResponseListener(GiftPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onDataSendSuccess(int i, PacketData packetData) {
        if (presenter.view == null) {
            return;
        }
        // A non-zero code skips parsing, so the view hears nothing.
        if (i == 0) {
            try {
                com.aphrodite.model.pb.Gift.GetGiftsRsp getGiftsRsp = com.aphrodite.model.pb.Gift.GetGiftsRsp.parseFrom(packetData.getData());
                Timber.d("get gifts rsp <-%s", getGiftsRsp);
                if (presenter.view != null) {
                    presenter.view.onGiftsLoaded(getGiftsRsp);
                }
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onDataSendFailed(int i, String s) {
        LogInfo.log("getGifts data send failed i : " + i + " s: " + s);
        if (presenter.view != null) {
            GiftListener listener = presenter.view;
        }
    }
}
