package com.valletro.aphrodite.account.personal.chat;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.aphrodite.model.pb.Gif;
import com.mi.mimsgsdk.proto.MiMsgProto;
import com.valletro.aphrodite.common.base.rxjava.SimpleObserver;
import com.valletro.aphrodite.common.base.viewmodel.BaseViewModel;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

/** The chat screen's state: whether the conversation is new, and the GIFs matching the typed keyword. */
public class PersonalChatViewModel extends BaseViewModel {
    private final MutableLiveData<Boolean> conversationStateData = new MutableLiveData<>();
    /**
     * getSearchBqbData exposes this read-only and getGifSearchCallback writable, so a search's
     * answer reaches the row's observers.
     */
    private final MutableLiveData<List<Gif.GifInfo>> searchBqbData = new MutableLiveData<>();

    public LiveData<Boolean> getConversationStateData() {
        return conversationStateData;
    }

    public LiveData<List<Gif.GifInfo>> getSearchBqbData() {
        return searchBqbData;
    }

    /** Where a GIF search's answer goes. */
    public MutableLiveData<List<Gif.GifInfo>> getGifSearchCallback() {
        // Returned as MutableLiveData so GifSearchSubscriber can post into it.
        return searchBqbData;
    }

    /** Posts whether the conversation is new (no message yet); false when the state is unknown. */
    public static final class ConversationStateObserver extends SimpleObserver<MiMsgProto.GetConversationStateRsp> {
        private final PersonalChatViewModel model;

        /**
         * Takes the disposables from the caller rather than the model's own.
         */
        public ConversationStateObserver(PersonalChatViewModel model, CompositeDisposable disposables) {
            super(disposables);
            this.model = model;
        }

        @Override
        public void handleNext(MiMsgProto.GetConversationStateRsp rsp) {
            // A non-zero retCode reads as not new, the same as an error.
            model.conversationStateData.setValue(rsp.getRetCode() == 0 && rsp.getIsNew());
        }

        @Override
        public void handleError(Throwable e) {
            model.conversationStateData.setValue(false);
        }
    }
}
