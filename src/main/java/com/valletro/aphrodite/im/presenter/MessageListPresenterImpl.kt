/*
 * Runs one chat conversation with the user whose uid is session.targetUId. It sends text, image,
 * GIF, notification and recorded-audio messages through the MessageCentral singleton, pages stored
 * messages into LiveData, keeps the draft and marks the conversation read. Heavy work runs on
 * background executors, and results come back as LiveData values that are posted or set on the
 * main thread. attach makes the presenter the received-message observer and the current session;
 * detach undoes that and drops the recorder. Recording starts in makeSureRecorderInit, and its
 * listener turns each finished file into an audio message unless cancelRecord marked that file's
 * path first.
 */
package com.valletro.aphrodite.im.presenter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.ExternalLiveData
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.aphrodite.model.pb.Gif
import com.aphrodite.model.pb.Voice
import com.mi.mimsgsdk.MsgSdkManager
import com.valletro.aphrodite.common.AppExecutors
import com.valletro.aphrodite.common.base.ToastUtils
import com.valletro.aphrodite.common.data.manager.UserManager
import com.valletro.aphrodite.common.data.model.Draft
import com.valletro.aphrodite.common.data.model.message.Message
import com.valletro.aphrodite.common.data.model.message.MessageState
import com.valletro.aphrodite.common.data.model.message.MessageType
import com.valletro.aphrodite.common.data.model.message.Session
import com.valletro.aphrodite.common.utils.AppContextProvider
import com.valletro.aphrodite.common.utils.FileUtils
import com.valletro.aphrodite.common.utils.connectivity.Connectivity
import com.valletro.aphrodite.im.MessageCentral
import com.valletro.aphrodite.im.R
import com.xiaomi.channel.common.audio.CustomAudioManager
import com.xiaomi.gamecenter.sdk.AudioRecordListener
import com.xiaomi.gamecenter.sdk.ImageSizeUtils
import com.xiaomi.gamecenter.sdk.MessageConverter
import com.xiaomi.gamecenter.sdk.MessageListPresenter
import com.xiaomi.gamecenter.sdk.MessageRepository
import com.xiaomi.gamecenter.sdk.NewMessageObserver
import com.xiaomi.gamecenter.sdk.RemoteMessageSync
import com.xiaomi.gamecenter.sdk.SessionUtils
import com.xiaomi.gamecenter.sdk.TaskExecutor
import com.xiaomi.gamecenter.sdk.UpdateMessageObserver
import com.xiaomi.gamecenter.sdk.VoiceMatchInfoProvider
import com.xiaomi.gamecenter.sdk.ServerClockKt.serverNow
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import timber.log.Timber

/**
 * Serves a single session, and as a NewMessageObserver it passes on only messages sent to or from
 * that session's target user.
 */
class MessageListPresenterImpl(
    private val messageRepository: MessageRepository,
    private val session: Session
) : NewMessageObserver, MessageListPresenter {

    private val messageCentral = MessageCentral.getInstance()

    private var customAudioManager: CustomAudioManager? = null

    private var audioRecordListener: AudioRecordListener? = null

    private var isAudioDisposed = false // 录音是否已经释放

    /**
     * Wall-clock start of the current take, in milliseconds, set in onRecordStart; null means no
     * take is running, and onRecordFinished then sends nothing.
     */
    private var startRecordTime: Long? = null  // 开始录音时间

    /**
     * Downstream receiver set by the view; while it is null, observe drops incoming messages.
     */
    private var messageObserver: NewMessageObserver? = null

    private val audioMessageRecordState by lazy {
        MutableLiveData<AudioMessageRecordState>()
    }

    private val loadFirstMessagesLiveData by lazy {
        ExternalLiveData<List<Message>>()
    }

    private val loadMoreMessagesLiveData by lazy {
        ExternalLiveData<List<Message>>()
    }

    /**
     * Paging state shared by loadFirstMessageList and loadMoreMessageList: the offset is the
     * number of rows loaded so far, each page asks for 101 rows, and a max seq of -1 means no page
     * has loaded yet.
     */
    private val messageListOffset = AtomicInteger(0)
    private val messageListLimit = 100 + 1
    private val messageListMaxSeq = AtomicLong(-1)

    /**
     * Local paths of takes that were cancelled; onRecordFinished skips sending these and removes
     * each path after checking it, and detach clears the whole set.
     */
    private val cancelRecordPathMap by lazy {
        mutableSetOf<String>()
    }
    private val recordFailLiveData by lazy {
        ExternalLiveData<Boolean>()
    }

    private val recordFinishLiveData by lazy {
        ExternalLiveData<Boolean>()
    }

    override fun sendTextMessage(text: String) {
        AppExecutors.backgroundExecutor.execute {
            MessageCentral.getInstance().dispatchSendingMessage(MessageConverter.buildNewTextMessage(text, session.fromUId, session.targetUId))
        }
    }

    /**
     * The resolved image is saved first so it shows in the list, and then MessageCentral handles
     * the upload and send.
     */
    override fun sendImageMessage(url: String, isOrigin: Boolean) {
        AppExecutors.backgroundExecutor.execute {
            val messageCentral = MessageCentral.getInstance()
            val resourceUrl = MessageCentral.handleImageUrl(url, isOrigin)
            val message = MessageConverter.buildNewImageMessage(resourceUrl, session.fromUId, session.targetUId)
            messageCentral.saveMessage(message)
            messageCentral.handleUploadImageMessage(message)
        }
    }

    /**
     * Resolved URLs that come back empty are dropped, so there can be fewer messages than input
     * URLs.
     */
    override fun sendImageMessages(urls: List<String>, isOrigin: Boolean) {
        AppExecutors.backgroundExecutor.execute {
            val messageCentral = MessageCentral.getInstance()
            val messagesLocalUrls = mutableListOf<String>()
            urls.forEach {
                val resourceUrl = MessageCentral.handleImageUrl(it, isOrigin)
                if (resourceUrl.isNotEmpty()) {
                    messagesLocalUrls += resourceUrl
                }
            }
            val messages = messagesLocalUrls.map {
                MessageConverter.buildNewImageMessage(it, session.fromUId, session.targetUId)
            }
            // All messages are stored before the network check, so that when offline each one
            // still appears and is marked failed.
            messages.forEach {
                messageCentral.saveMessage(it)
            }

            if (!Connectivity.isConnected()) {   //没有网络
                messages.forEach {
                    messageCentral.updateSendingMessageFailed(it)
                }
                ToastUtils.showToast(R.string.connection_error)
                Timber.w("消息失败：发送图片时无网络导致的失败")
                return@execute
            }

            // Uploads run one after another on this background thread, and each local URL is
            // matched back to its message by resourceUrl; if two inputs resolve to the same path,
            // find returns the first match for both.
            messagesLocalUrls.forEach { url ->
                val uploadUrl = messageCentral.uploadImage(url)
                val message = messages.find { it.resourceUrl == url }

                message?.let {
                    if (TextUtils.isEmpty(uploadUrl)) {
                        messageCentral.updateSendingMessageFailed(it)
                        Timber.w("消息失败：图片上传失败导致的发送失败")
                        // This leaves only the current image; the remaining URLs are still
                        // uploaded.
                        return@forEach
                    } else if (ImageSizeUtils.isCompressedFile(message.resourceUrl)) {
                        FileUtils.deleteFile(message.resourceUrl)
                    }
                    // Getting here means TextUtils.isEmpty was false, so uploadUrl is neither null
                    // nor empty; the message switches to the remote URL before the spam check
                    // sends it.
                    message.resourceUrl = uploadUrl!!
                    messageCentral.checkImageSpamAndSend(message)

                }
            }
        }
    }

    override fun sendGifMessage(gifInfo: Gif.GifInfo) {
        AppExecutors.backgroundExecutor.execute {
            // The keyword becomes the description only when the proto has the field and it is
            // non-empty; otherwise the description is an empty string.
            val description =
                if (gifInfo.hasKeyword() && !TextUtils.isEmpty(gifInfo.keyword)) gifInfo.keyword else ""
            // The message is built as a GIF in SENDING state, stamped with serverNow(); its size
            // and description are filled in before dispatch.
            val message = Message(
                MessageConverter.newId(),
                -1L,
                session.fromUId,
                session.targetUId,
                serverNow(),
                MessageType.GIF,
                MessageState.SENDING,
                0L,
                true,
                null,
                gifInfo.gifUrl,
                0
            )
            message.setWidth(gifInfo.width)
            message.setHeight(gifInfo.height)
            message.setDescription(description)
            MessageCentral.getInstance().dispatchSendingMessage(message)
        }
    }

    /**
     * Goes through MessageCentral.sendText rather than dispatchSendingMessage.
     */
    override fun sendNotificationMessage(content: String) {
        AppExecutors.backgroundExecutor.execute {
            MessageCentral.getInstance().sendText(content, session.fromUId, session.targetUId)
        }
    }

    /**
     * Creates the listener and the CustomAudioManager only once per presenter, then cancels any
     * running take before starting a new one, so that restarting never sends the previous
     * recording.
     */
    override fun makeSureRecorderInit(context: Context) {
        if (audioRecordListener == null) {
            audioRecordListener = object : AudioRecordListener {

                override fun onRmsChanged(rms: Int) {
                    Timber.i("onRmsChanged...:%d", rms)
                }

                override fun onEndingRecord() {
                    Timber.i("onEndingRecord")
                }

                override fun onRecordInitializationCancelled() {
                    Timber.i("onRecordInitializationCancelled")
                }

                override fun onRecordInitializationFailed() {
                    Timber.i("onRecordInitializationFailed")
                }

                // A failure tells the UI through recordFailLiveData, clears the start time so a
                // later finish callback sends nothing, and broadcasts the not-playing state.
                override fun onRecordFailed() {
                    Timber.i("onRecordStart")
                    recordFailLiveData.postValue(true)
                    startRecordTime = null
                    sendAudioPlayBroadcast(false)
                }

                override fun onRecordInitializationSucceed() {
                }

                override fun onAudioCoderInitializationFailed() {
                }

                // The timestamp stored here is what onRecordFinished measures the audio duration
                // from.
                override fun onRecordStart() {
                    Timber.i("onRecordStart")
                    startRecordTime = System.currentTimeMillis()
                    sendAudioPlayBroadcast(true)
                }

                // Sends only when a start time is known and the path was not cancelled. Duration
                // is the wall-clock time since onRecordStart, not the length argument: a start at
                // 1000 and a finish at 13500 give 12500. A length of, say, 60000 is above 58500,
                // so recordFinishLiveData gets true and the message is still sent.
                override fun onRecordFinished(url: String?, length: Long) {
                    Timber.i("onRecordFinished: url = %s, len = %s", url, length)
                    url?.let {
                        val isCancelled = cancelRecordPathMap.contains(it)
                        if (startRecordTime != null && !isCancelled) {
                            if (length > 58500L) {
                                recordFinishLiveData.postValue(true)
                            }
                            val duration = System.currentTimeMillis() - startRecordTime!!
                            val message = Message(
                                MessageConverter.newId(),
                                -1L,
                                session.fromUId,
                                session.targetUId,
                                serverNow(),
                                MessageType.AUDIO,
                                MessageState.SENDING,
                                duration,
                                true,
                                null,
                                it,
                                0
                            )
                            messageCentral.dispatchSendingMessage(message)
                        }
                        // The path is removed once it has been used, so the set only holds takes
                        // whose callback has not yet arrived.
                        if (isCancelled) {
                            cancelRecordPathMap.remove(it)
                        }
                    }
                    // Reset even when url is null, so that every finish ends the recording state.
                    startRecordTime = null
                    sendAudioPlayBroadcast(false)
                }

                override fun onPlayBegin(url: String?) {
                }

                override fun onPlayEnd(url: String?, isPlay: Boolean) {
                }
            }
        }

        if (customAudioManager == null) {
            customAudioManager = CustomAudioManager(context, audioRecordListener!!)
        }

        // cancelRecord has to run before startRecord: it marks the previous take's path, so that
        // take's finish callback discards it.
        cancelRecord()
        customAudioManager?.startRecord()
        isAudioDisposed = false
    }

    /**
     * Broadcasts action.PLAY_VOICE with the boolean extra extra_play_state: true when a take
     * starts, false when it finishes or fails.
     */
    private fun sendAudioPlayBroadcast(isPlay: Boolean) {
        val intent = Intent()
        intent.putExtra("extra_play_state", isPlay)
        intent.action = "action.PLAY_VOICE"
        AppContextProvider.getContext()
            .sendBroadcast(intent)
    }

    /**
     * Stopping makes the listener's onRecordFinished fire, and that callback builds and dispatches
     * the audio message.
     */
    override fun endRecordAndSend() {
        customAudioManager?.stopRecord()
    }

    /**
     * The latest path is added to the cancelled set before stopRecord, so the finish callback that
     * stopping can trigger already sees it as cancelled.
     */
    override fun cancelRecord() {
        isAudioDisposed = true
        customAudioManager?.latestRecord?.localPath?.let {
            Timber.d("MessageListerPresenterImpl cancelRecord patch:%s", it)
            cancelRecordPathMap.add(it)
        }
        customAudioManager?.stopRecord()
    }

    override fun getRecordFailLiveData(): LiveData<Boolean> {
        return recordFailLiveData
    }

    override fun getRecordFinishLiveData(): LiveData<Boolean> {
        return recordFinishLiveData
    }

    /**
     * Messages from other conversations are ignored; matching ones are handed to the observer on
     * TaskExecutor, away from the caller's thread.
     */
    override fun observe(message: Message) {
        if (message.from == session.targetUId || message.to == session.targetUId) {
            messageObserver?.let {
                TaskExecutor.getInstance().execute {
                    it.observe(message)
                }
            }
        }
    }


    override fun setMessageObserver(messageObserver: NewMessageObserver) {
        this.messageObserver = messageObserver
    }

    override fun getLoadFirstMessagesLiveData(): LiveData<List<Message>> {
        return loadFirstMessagesLiveData
    }

    override fun getLoadMoreMessagesLiveData(): LiveData<List<Message>> {
        return loadMoreMessagesLiveData
    }

    /**
     * Resets paging so the first page starts at offset 0 with no seq bound; the counters are
     * written back on the main thread once the query returns.
     */
    override fun loadFirstMessageList(isSortDesc: Boolean) {
        messageListOffset.getAndSet(0)
        messageListMaxSeq.getAndSet(-1)
        Timber.d("MessageListPresenterImpl loadFirst messageListOffset:$messageListOffset,messageListLimit:$messageListLimit,,messageListMaxSeq:$messageListMaxSeq")
        AppExecutors.executeInBackground {
            val result = messageRepository.getMessagesPagedWithSyncRemote(
                session.targetUId,
                messageListOffset.get(),
                messageListLimit,
                messageListMaxSeq.get(),
                isSortDesc
            )
            AppExecutors.runOnMainThread {
                // The offset becomes the row count of the first page, so a page of 101 rows with
                // maxSeq 500 leaves offset 101 and maxSeq 500 for the next loadMore.
                messageListOffset.getAndSet(result.count)
                messageListMaxSeq.getAndSet(result.maxSeq)
                loadFirstMessagesLiveData.value = result.messages
            }
        }
    }

    override fun loadMoreMessageList(isSortDesc: Boolean) {
        // Before any first page has arrived, loadMore answers with an empty list instead of
        // querying.
        if (messageListOffset.get() == 0 || messageListMaxSeq.get() == -1L) {
            AppExecutors.runOnMainThread {
                loadMoreMessagesLiveData.value = emptyList()
            }
            return
        }
        Timber.d("MessageListPresenterImpl loadMore messageListOffset:$messageListOffset,messageListLimit:$messageListLimit,,messageListMaxSeq:$messageListMaxSeq")
        AppExecutors.executeInBackground {
            val result = messageRepository.getMessagesPagedWithSyncRemote(
                session.targetUId,
                messageListOffset.get(),
                messageListLimit,
                messageListMaxSeq.get(),
                isSortDesc
            )
            AppExecutors.runOnMainThread {
                // The offset adds up across pages, 101 then 202 and so on, while maxSeq is
                // replaced by each result's value.
                messageListOffset.getAndSet(messageListOffset.get() + result.count)
                messageListMaxSeq.getAndSet(result.maxSeq)
                loadMoreMessagesLiveData.value = result.messages
            }
        }
    }

    /**
     * Each call returns a new LiveData, which receives the stored draft once it has been read on a
     * background thread.
     */
    override fun getDraft(): LiveData<Draft> {
        val draft = MutableLiveData<Draft>()
        AppExecutors.backgroundExecutor.execute {
            draft.postValue(messageCentral.draftDao.getDraftSync(session.sessionId))
        }
        return draft
    }

    /**
     * A null or empty text deletes the session's draft and anything else replaces it; the session
     * is updated either way so the list can show the change.
     */
    override fun updateDraft(text: String?) {
        AppExecutors.backgroundExecutor.execute {
            val tempDraft = Draft(session.sessionId, text)
            if (tempDraft.text?.isNotEmpty() == true) {
                messageCentral.draftDao.insert(tempDraft)
            } else {
                messageCentral.draftDao.delete(tempDraft)
            }
            messageCentral.sessionRepository.updateSession(tempDraft.sessionId)
        }
    }

    /**
     * Registers for incoming messages and marks this session as the current one in MessageCentral.
     */
    override fun attach() {
        messageCentral.addReceivedObserver(this)
        messageCentral.currentSession = session
    }

    /**
     * Undoes attach, drops the downstream observer, stops any take and releases the recorder; the
     * next makeSureRecorderInit builds a new manager.
     */
    override fun detach() {
        messageCentral.removeReceivedObserver(this)
        messageCentral.currentSession = null
        messageObserver = null
        MsgSdkManager.a()?.c()
        MsgSdkManager.a()?.d()
        customAudioManager?.stopRecord()
        customAudioManager = null
        cancelRecordPathMap.clear()
    }

    override fun getAudioMessageRecordState(): LiveData<AudioMessageRecordState> {
        return audioMessageRecordState
    }

    /**
     * true is posted once the synchronous fetch for this session returns.
     */
    override fun fetchSessionUnreadMessages(): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()
        AppExecutors.backgroundExecutor.execute {
            MessageCentral.getInstance().fetchSessionUnreadMessageSync(session)
            result.postValue(true)
        }
        return result
    }

    /**
     * Fetches session unreads first and then order unreads, one after the other, and posts true
     * after both calls return.
     */
    override fun fetchSessionAndOrderUnreadMessages(): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()
        AppExecutors.backgroundExecutor.execute {
            MessageCentral.getInstance().fetchSessionUnreadMessageSync(session)
            MessageCentral.getInstance().fetchOrderUnreadMessageSync()
            result.postValue(true)
        }
        return result
    }

    /**
     * Clears the local unread count and tells listeners the sessions changed, then reports the
     * highest stored seq as the read point; a missing session or message skips that step.
     */
    override fun readSessionMessage() {
        // The conversation is read up to its latest message: here and at the server.
        AppExecutors.backgroundExecutor.execute {
            val sessionRepository = messageCentral.sessionRepository
            sessionRepository.findSessionByUid(session.targetUId)?.let {
                SessionUtils.clearUnreadCount(it)
                sessionRepository.updateSession(it)
                sessionRepository.notifySessionsChanged()
            }
            messageRepository.getMaxSeqMessage(session.targetUId)?.let {
                RemoteMessageSync.updateReadSeq(session.targetUId, it.seq)
            }
        }
    }

    override fun registerUpdateMessageObserver(observer: UpdateMessageObserver) {
        MessageCentral.getInstance().messageUpdateMessageObservers.add(observer)
    }

    override fun unregisterUpdateMessageObserver(observer: UpdateMessageObserver) {
        MessageCentral.getInstance().messageUpdateMessageObservers.remove(observer)
    }

    /**
     * Looks up the voice-match message between the current user and the target. If there is none,
     * one is generated (it may be null) and the session is refreshed. If one exists, a
     * displayStatus of 3 is reset to 0 with a sendDate of Date(0), and its match info may be
     * refreshed before it is returned.
     */
    override fun checkAndGenerateVoiceMatchTypeMessage(voiceMatchInfo: Voice.VoiceMatchInfo?): LiveData<Message> {
        val result = MutableLiveData<Message>()
        AppExecutors.executeInBackground {
            val latestMessage =
                messageRepository.getVoiceMatchTypeMessage(UserManager.getInstance().currentUserId, session.targetUId)
            if (latestMessage == null) { // 如果找不到消息，需要新建一个
                val message = generateVoiceMatchTypeMessage(voiceMatchInfo)
                AppExecutors.runOnMainThread {
                    result.value = message
                }
                messageCentral.sessionRepository.refreshSession(session.targetUId)
            } else {
                if (latestMessage.displayStatus == 3) {
                    latestMessage.displayStatus = 0
                    latestMessage.sendDate = Date(0)//置空
                    messageRepository.updateMessage(latestMessage)
                }
                checkVoiceMatchMessageUpdate(latestMessage)
                AppExecutors.runOnMainThread {
                    result.value = latestMessage
                }
            }
        }
        return result
    }

    /**
     * Asks for fresh match info at most once per matchUid, using the set shared on MessageCentral;
     * the uid is added to that set only when new info arrives, so a failed lookup is tried again
     * on a later call.
     */
    private fun checkVoiceMatchMessageUpdate(latestMessage: Message) {
        val oldMatchInfo = latestMessage.extra
        if (oldMatchInfo is Voice.VoiceMatchInfo) {
            val isRequested = messageCentral.voiceMatchUpdateUidSet.contains(oldMatchInfo.matchUid)
            if (!isRequested) {
                val newMatchInfo = VoiceMatchInfoProvider.getVoiceMatchInfo(oldMatchInfo.matchUid)
                if (newMatchInfo != null) {
                    latestMessage.setExtraData(newMatchInfo.toByteArray())
                    latestMessage.sendDate = Date(0)//置空
                    messageRepository.updateMessage(latestMessage)
                    messageCentral.voiceMatchUpdateUidSet.add(oldMatchInfo.matchUid)
                }
            }
        }
    }

    /**
     * Uses the supplied info or, if that is null, info looked up by the target uid; the message is
     * stored before it is returned, and null comes back when neither source gives info.
     */
    private fun generateVoiceMatchTypeMessage(voiceMatchInfo: Voice.VoiceMatchInfo?): Message? {
        if (voiceMatchInfo != null) {
            val message = MessageConverter.buildVoiceMatchMessage(
                UserManager.getInstance().currentUserId,
                session.targetUId,
                voiceMatchInfo
            )
            messageRepository.insertMessage(message)
            return message
        } else {
            val fakeMatchInfo = VoiceMatchInfoProvider.getVoiceMatchInfo(session.targetUId)
            if (fakeMatchInfo != null) {
                val message = MessageConverter.buildVoiceMatchMessage(
                    UserManager.getInstance().currentUserId,
                    session.targetUId,
                    fakeMatchInfo
                )
                messageRepository.insertMessage(message)
                return message

            }
        }
        return null
    }

}
