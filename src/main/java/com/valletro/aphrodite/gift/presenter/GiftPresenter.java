package com.valletro.aphrodite.gift.presenter;

import com.xiaomi.gamecenter.sdk.GiftListener;

public class GiftPresenter {

    /**
     * Callbacks target this field; every response listener checks it for null first and drops the
     * result when it is unset.
     */
    public GiftListener view;

}
