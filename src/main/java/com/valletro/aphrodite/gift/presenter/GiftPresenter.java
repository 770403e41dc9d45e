/*
 * Builds gift requests as protobuf messages and sends each through the shared RequestSender under
 * its own command name. Each call gets a new listener that reports the reply back through view.
 * Listeners read view only when a reply comes, so if view is null at that moment the reply is
 * ignored.
 */
package com.valletro.aphrodite.gift.presenter;

import com.aphrodite.model.pb.Gift;
import com.xiaomi.gamecenter.sdk.GiftListener;
import com.xiaomi.gamecenter.sdk.RequestSender;

import java.util.List;

public class GiftPresenter {

    public GiftListener view;

    public void getGifts(long uid, long roomId) {
        RequestSender.getInstance().send("aphrodite.gift.getgifts", new GetGiftsResponseListener(this),
                Gift.GetGiftsReq.newBuilder().setUid(uid).setRoomId(roomId).build());
    }

    public void getBagGifts(long uid) {
        RequestSender.getInstance().send("aphrodite.gift.getbaggifts", new GetBagGiftsResponseListener(this),
                Gift.GetBagGiftsReq.newBuilder().setUid(uid).build());
    }

    /**
     * info is handed to the listener so a successful reply can report which gift was sent; only
     * its id goes into the request.
     */
    public void sendGift(long uid, long targetUid, long roomId, Gift.GiftInfo info, boolean fromBag, int count) {
        RequestSender.getInstance().send("aphrodite.gift.sendgift", new SendGiftResponseListener(this, info),
                Gift.SendGiftReq.newBuilder().setUid(uid).setTargetUid(targetUid).setRoomId(roomId)
                        .setGiftId(info.getId()).setCount(count).setFromBag(fromBag).build());
    }

    /**
     * Unlike sendGift, this carries a list of target uids plus the allSeats flag.
     */
    public void sendSeatedGift(long uid, List<Long> targetUids, long roomId, Gift.GiftInfo info,
                               boolean fromBag, int count, boolean allSeats) {
        RequestSender.getInstance().send("aphrodite.gift.sendseatedgift", new SendSeatedGiftResponseListener(this, info),
                Gift.SendSeatedGiftReq.newBuilder().setUid(uid).addAllTargetUids(targetUids).setRoomId(roomId)
                        .setGiftId(info.getId()).setCount(count).setFromBag(fromBag).setAllSeats(allSeats).build());
    }
}
