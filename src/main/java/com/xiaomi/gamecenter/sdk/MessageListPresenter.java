/*
 * Declares what a chat screen drives for one private conversation: sending each kind of message,
 * recording voice, paging history, keeping a draft, and fetching and marking unread messages. Most
 * results come back through the LiveData getters or through the NewMessageObserver and
 * UpdateMessageObserver callbacks, not as return values.
 */
package com.xiaomi.gamecenter.sdk;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.aphrodite.model.pb.Gif;
import com.aphrodite.model.pb.Voice;
import com.valletro.aphrodite.common.data.model.Draft;
import com.valletro.aphrodite.common.data.model.message.Message;
import com.valletro.aphrodite.im.presenter.AudioMessageRecordState;

import java.util.List;

/**
 * One private conversation: sending text, images, GIFs, notices and voice, paging its messages,
 * its draft, and the unread fetches of the chat screen.
 */
public interface MessageListPresenter {
    void sendTextMessage(String text);

    void sendImageMessage(String url, boolean isOrigin);

    /**
     * One isOrigin flag applies to every URL in the list.
     */
    void sendImageMessages(List<String> urls, boolean isOrigin);

    void sendGifMessage(Gif.GifInfo gifInfo);

    void sendNotificationMessage(String content);

    void makeSureRecorderInit(Context context);

    void endRecordAndSend();

    void cancelRecord();

    LiveData<Boolean> getRecordFailLiveData();

    LiveData<Boolean> getRecordFinishLiveData();

    void setMessageObserver(NewMessageObserver messageObserver);

    LiveData<List<Message>> getLoadFirstMessagesLiveData();

    LiveData<List<Message>> getLoadMoreMessagesLiveData();

    void loadFirstMessageList(boolean isSortDesc);

    void loadMoreMessageList(boolean isSortDesc);

    LiveData<Draft> getDraft();

    void updateDraft(String text);

    void attach();

    void detach();

    LiveData<AudioMessageRecordState> getAudioMessageRecordState();

    /**
     * Both fetches hand back a LiveData the caller observes for a Boolean outcome instead of an
     * immediate result; the second also covers order unread messages.
     */
    LiveData<Boolean> fetchSessionUnreadMessages();

    LiveData<Boolean> fetchSessionAndOrderUnreadMessages();

    void readSessionMessage();

    void registerUpdateMessageObserver(UpdateMessageObserver observer);

    void unregisterUpdateMessageObserver(UpdateMessageObserver observer);

    /**
     * The generated message arrives through the returned LiveData, not synchronously.
     */
    LiveData<Message> checkAndGenerateVoiceMatchTypeMessage(Voice.VoiceMatchInfo voiceMatchInfo);
}
