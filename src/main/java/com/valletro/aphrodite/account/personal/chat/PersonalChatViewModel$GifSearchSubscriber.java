/*
 * Receives the response to a keyword GIF search and writes the result into the LiveData it was
 * given. That value is the GIF list when retCode is 0, and null for any other code or any error.
 * The super constructor ties its subscription to the view model's disposables.
 */
package com.valletro.aphrodite.account.personal.chat;

import androidx.lifecycle.MutableLiveData;

import com.aphrodite.model.pb.Gif;
import com.valletro.aphrodite.common.base.rxjava.SimpleObserver;

import java.util.List;

/** Hands the GIFs of a keyword search to the chat's quick row; none on a failure. */
final class PersonalChatViewModel$GifSearchSubscriber extends SimpleObserver<Gif.GetGifByKeywordRsp> {
    private final MutableLiveData<List<Gif.GifInfo>> callback;

    PersonalChatViewModel$GifSearchSubscriber(PersonalChatViewModel model, MutableLiveData<List<Gif.GifInfo>> callback) {
        super(model.getDisposables());
        this.callback = callback;
    }

    @Override
    public void handleNext(Gif.GetGifByKeywordRsp rsp) {
        callback.setValue(rsp.getRetCode() == 0 ? rsp.getGifInfoList() : null);
    }

    @Override
    public void handleError(Throwable e) {
        callback.setValue(null);
    }
}
