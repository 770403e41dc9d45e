/*
 * Receives gift outcomes: error codes, single received gifts, gift bag updates with an activity
 * time, and loaded gift lists.
 */
package com.xiaomi.gamecenter.sdk;

import com.aphrodite.model.pb.Gift;

import java.util.List;

public interface GiftListener {
    void onGiftError(int errorCode);

    void onGiftReceived(Gift.GiftInfo giftInfo);

    void onGiftBagUpdated(List<Gift.GiftBagItem> items, long activityTime);

    void onGiftsLoaded(Gift.GetGiftsRsp response);
}
