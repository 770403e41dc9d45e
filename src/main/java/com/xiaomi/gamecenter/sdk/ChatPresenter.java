/*
 * Each method forwards to the wrapped MessageListPresenter, often under another name, so the
 * screen talks to one object. initSession attaches that presenter and marks the session read;
 * release detaches it. The only state kept here is loadingMore, which loadHistory sets and which
 * getMessageUpdateData's mapping or setLoadingMore clears.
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

/** The chat screen's presenter: one conversation's messages, draft and voice recording, over MessageListPresenter. */
public final class ChatPresenter {
    private final MessageListPresenter presenter;
    /**
     * True from a loadHistory request until a page comes through getMessageUpdateData or
     * setLoadingMore(false) is called.
     */
    private boolean loadingMore;

    public ChatPresenter(MessageListPresenter presenter) {
        this.presenter = presenter;
    }

    public void initSession() {
        // Attached before the read call, which goes through the same presenter.
        presenter.attach();
        presenter.readSessionMessage();
    }

    public void release() {
        presenter.detach();
    }

    public void loadMessages() {
        presenter.loadFirstMessageList(false);
    }

    /** Older messages, unless a page is already on its way. */
    public void loadHistory(boolean sortDesc) {
        // A second call while a page is on its way is dropped, so a fast scroll asks for one page
        // at a time.
        if (!loadingMore) {
            loadingMore = true;
            presenter.loadMoreMessageList(sortDesc);
        }
    }

    /**
     * Lets the screen clear the flag itself when no page will come, since loadHistory stays
     * blocked until it is false.
     */
    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public LiveData<List<Message>> getMessageListData() {
        return presenter.getLoadFirstMessagesLiveData();
    }

    public LiveData<List<Message>> getMessageUpdateData() {
        // The map runs only while the returned LiveData is observed, so loadingMore is cleared
        // only for an observed stream; each call makes a new mapped LiveData.
        return androidx.lifecycle.Transformations.map(presenter.getLoadMoreMessagesLiveData(), list -> {
            loadingMore = false;
            return list;
        });
    }

    public LiveData<Boolean> getLoadFinishedData() {
        // Returns whatever LiveData fetchSessionUnreadMessages gives.
        return presenter.fetchSessionUnreadMessages();
    }

    public LiveData<AudioMessageRecordState> getHistoryData() {
        // Despite its name, this is the voice recording state.
        return presenter.getAudioMessageRecordState();
    }

    public LiveData<Boolean> getOrderStateData() {
        // Backed by the record-fail stream of the wrapped presenter.
        return presenter.getRecordFailLiveData();
    }

    public LiveData<Boolean> getSessionStateData() {
        // Backed by the record-finish stream of the wrapped presenter.
        return presenter.getRecordFinishLiveData();
    }

    public void setMessageCallback(NewMessageObserver observer) {
        presenter.setMessageObserver(observer);
    }

    public void addMessageObserver(UpdateMessageObserver observer) {
        presenter.registerUpdateMessageObserver(observer);
    }

    public void removeMessageObserver(UpdateMessageObserver observer) {
        presenter.unregisterUpdateMessageObserver(observer);
    }

    public void sendTextMessage(String text) {
        presenter.sendTextMessage(text);
    }

    public void addTipMessage(String text) {
        // Goes to sendNotificationMessage.
        presenter.sendNotificationMessage(text);
    }

    public void sendImageMessage(String path, boolean isOrigin) {
        presenter.sendImageMessage(path, isOrigin);
    }

    public void sendImage(String path, boolean isOrigin) {
        // The same call as sendImageMessage.
        presenter.sendImageMessage(path, isOrigin);
    }

    public void sendImageMessages(List<String> paths, boolean isOrigin) {
        presenter.sendImageMessages(paths, isOrigin);
    }

    public void sendImages(List<String> paths, boolean isOrigin) {
        // The same call as sendImageMessages.
        presenter.sendImageMessages(paths, isOrigin);
    }

    public void sendGifMessage(Gif.GifInfo info) {
        presenter.sendGifMessage(info);
    }

    public void startRecord(Context context) {
        // Calls makeSureRecorderInit with the given context.
        presenter.makeSureRecorderInit(context);
    }

    public void stopRecord() {
        // Ends the recording and sends it, through endRecordAndSend.
        presenter.endRecordAndSend();
    }

    public void cancelRecord() {
        presenter.cancelRecord();
    }

    public LiveData<Draft> getDraft() {
        return presenter.getDraft();
    }

    public void saveDraft(String text) {
        // Calls updateDraft with the text.
        presenter.updateDraft(text);
    }

    public LiveData<Message> handleVoiceMatch(Voice.VoiceMatchInfo info) {
        // Returns the LiveData that checkAndGenerateVoiceMatchTypeMessage builds from the info.
        return presenter.checkAndGenerateVoiceMatchTypeMessage(info);
    }
}
