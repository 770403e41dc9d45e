package com.valletro.aphrodite.gift;

import com.aphrodite.model.pb.Gift;

/**
 * The outcome of sending a gift: the gift sent, or whether a recharge is needed, with the message
 * to show.
 */
public class GiftSendResult {
    public final Gift.GiftInfo successInfo;
    public final boolean needRecharge;
    public final String errorMessage;

    /**
     * Every field is final, so a result never changes once built.
     */
    public GiftSendResult(Gift.GiftInfo successInfo, boolean needRecharge, String errorMessage) {
        this.successInfo = successInfo;
        this.needRecharge = needRecharge;
        this.errorMessage = errorMessage;
    }
}
