package com.valletro.aphrodite.im

import android.text.TextUtils
import android.util.ArrayMap
import com.aphrodite.model.pb.Order
import com.aphrodite.model.pb.PushMsg
import com.mi.mimsgsdk.MsgSdkManager
import com.mi.mimsgsdk.proto.MiMsgProto
import com.mi.mimsgsdk.service.aidl.MiMessage
import com.valletro.aphrodite.account.upload.UploadManager
import com.valletro.aphrodite.common.AppExecutors
import com.valletro.aphrodite.common.base.ToastUtils
import com.valletro.aphrodite.common.data.db.DatabaseManager
import com.valletro.aphrodite.common.data.db.MessageConstant
import com.valletro.aphrodite.common.data.db.Migrations
import com.valletro.aphrodite.common.data.db.dao.DraftDao
import com.valletro.aphrodite.common.data.manager.UserManager
import com.valletro.aphrodite.common.data.manager.UserRoleManager
import com.valletro.aphrodite.common.data.model.User
import com.valletro.aphrodite.common.data.model.message.Message
import com.valletro.aphrodite.common.data.model.message.MessageState
import com.valletro.aphrodite.common.data.model.message.MessageType
import com.valletro.aphrodite.common.data.model.message.Session
import com.valletro.aphrodite.common.rpc.milink.push.PushType
import com.valletro.aphrodite.common.rpc.msg.MiMsgCallback
import com.valletro.aphrodite.common.utils.AppContextProvider
import com.valletro.aphrodite.common.utils.FileUtils
import com.valletro.aphrodite.common.utils.PackageControllerUtil
import com.valletro.aphrodite.common.utils.connectivity.Connectivity
import com.valletro.aphrodite.event.AppEventTrack
import com.valletro.aphrodite.im.repository.components.IMInterceptor
import com.valletro.aphrodite.im.repository.components.MessageFilter
import com.xiaomi.gamecenter.sdk.ImageSizeUtils
import com.xiaomi.gamecenter.sdk.MessageComponentProvider
import com.xiaomi.gamecenter.sdk.MessageConverter
import com.xiaomi.gamecenter.sdk.MessageRepository
import com.xiaomi.gamecenter.sdk.MessageUpdateNotifier
import com.xiaomi.gamecenter.sdk.MiMsgManager
import com.xiaomi.gamecenter.sdk.NewMessageObserver
import com.mi.milink.sdk.aidl.PacketData
import com.xiaomi.gamecenter.sdk.PacketReceiver
import com.xiaomi.gamecenter.sdk.RemoteMessageSync
import com.xiaomi.gamecenter.sdk.RequestSender
import com.xiaomi.gamecenter.sdk.RetryHelper
import com.xiaomi.gamecenter.sdk.RingtoneUtils
import com.xiaomi.gamecenter.sdk.SessionRepository
import com.xiaomi.gamecenter.sdk.SessionUtils
import com.xiaomi.gamecenter.sdk.UpdateMessageObserver
import com.xiaomi.gamecenter.sdk.UserInfoFetcher
import com.xiaomi.gamecenter.sdk.VibratorUtils
import com.xiaomi.gamecenter.sdk.ServerClockKt.serverNowMillis
import java.io.File
import java.util.Collections
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import timber.log.Timber

class MessageCentral private constructor(
    val messageRepository: MessageRepository,
    val sessionRepository: SessionRepository,
    val draftDao: DraftDao
) : MessageUpdateNotifier.OnMessageUpdateListener {
    companion object {
        private val instance = MessageCentral(
            MessageComponentProvider.getMessageRepository(),
            MessageComponentProvider.getSessionRepository(),
            DatabaseManager.getInstance().appDatabase.draftDao()
        )

        @JvmStatic
        fun getInstance() = instance

        fun handleImageUrl(url: String?, isOrigin: Boolean): String {
            if (url.isNullOrEmpty()) {
                return ""
            }
            var localUrl = url.orEmpty()
            if (!url.startsWith("http")) {
                if (isOrigin) {
                    localUrl = url
                } else if (ImageSizeUtils.needsCompress(url)) {
                    localUrl = ImageSizeUtils.compress(url).absolutePath
                }
            }

            return localUrl
        }
    }

    private val messageSendTimeout = 3000
    @Volatile
    var currentSession: Session? = null
    private val receivedMessageObservers = ArrayList<NewMessageObserver>()
    private val dispatchedMessageObservers = ArrayList<NewMessageObserver>()
    val messageUpdateMessageObservers: MutableSet<UpdateMessageObserver> by lazy {
        Collections.newSetFromMap(
            ConcurrentHashMap()
        )
    }
    val voiceMatchUpdateUidSet: MutableSet<Long> by lazy {
        Collections.newSetFromMap(
            ConcurrentHashMap()
        )
    }
    private val uploadManager by lazy {
        UploadManager(
            AppContextProvider.getContext()
        )
    }
    private val msgCallback = object : MiMsgCallback {
        override fun onMessageReceived(message: MiMessage?) {
            dispatchReceivedMessage(this@MessageCentral, message)
        }

        override fun onMessageSendFailed(message: MiMessage?) {
            message?.let {
                dispatchSendProcessedMessage(this@MessageCentral, it, false, -1)
            }
        }

        override fun onMessageSendSuccess(message: MiMessage?, retCode: Int) {
            message?.let {
                handleRetCodeSendResponse(this@MessageCentral, it, retCode)
                val isSucceed = (retCode == 0)
                dispatchSendProcessedMessage(this@MessageCentral, it, isSucceed, retCode)
            }
        }
    }

    private val orderCenterEndCallback = OrderCenterEndCallback(this)
    private val userRoleChangedListener = object : UserRoleManager.SimpleUserRoleChangedListener() {
        override fun onServerProviderChanged(isServerProvider: Boolean) {
            syncServerProvider(this@MessageCentral, isServerProvider)
        }
    }

    private class OrderCenterEndCallback(private val mMessageCentral: MessageCentral) :
        PacketReceiver {
        override fun canReceive(cmd: String) = cmd == PushMsg.PushCmd.DISPATCH_ORDER_CREATE_MESSAGE.name
        override fun receive(packet: PacketData) { val data = packet.data
            PushMsg.DispatchOrderPush.parseFrom(data)?.let {

                AppExecutors.executeInBackground {
                    val message = mMessageCentral.messageRepository.getOrderCenterMessagesIn24Hours(serverNowMillis())?.find { m -> (m.extra as? PushMsg.DispatchOrderMessage)?.item?.id == it.orderId }
                    message?.let {
                        val extra = message.extra
                        if (extra is PushMsg.DispatchOrderMessage) {
                            extra.item?.let { item ->
                                if (item.status != 2) {
                                    val newItem = item.toBuilder()
                                        .setStatus(2)
                                        .build()
                                    val message = extra.toBuilder().setItem(newItem).build()
                                    it.extraData = message.toByteArray()
                                    mMessageCentral.messageRepository.updateMessage(it)
                                    mMessageCentral.onMessageUpdate(it)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    init {
        MiMsgManager.getInstance().registerCallback(msgCallback)
        RequestSender.getInstance().register(PushType.DISPATCH_ORDER_CREATE_MESSAGE, orderCenterEndCallback)
        MessageUpdateNotifier.setMessageUpdateListener(this)
        UserRoleManager.getInstance().register(userRoleChangedListener)
        if (!IMInterceptor.isInterceptEnabled()) {
            UserRoleManager.getInstance().register(userRoleChangedListener)
        }
    }

    @Synchronized
    fun addReceivedObserver(newMessageObserver: NewMessageObserver) {
        receivedMessageObservers.add(newMessageObserver)
    }

    @Synchronized
    fun removeReceivedObserver(newMessageObserver: NewMessageObserver) {
        receivedMessageObservers.remove(newMessageObserver)
    }

    @Synchronized
    // dispatched是任何消息的先处理
    fun addDispatchedObserver(newMessageObserver: NewMessageObserver) {
        dispatchedMessageObservers.add(newMessageObserver)
    }

    fun sendText(content: String, fromUid: Long, toUid: Long) {
        val message = MessageConverter.buildNewNotificationMessage(content, fromUid, toUid).apply {
            this.sendDate = Date(serverNowMillis())
        }
        saveMessage(message)
    }

    fun sendNotification(content: String, toUid: Long) {
        sendText(content, UserManager.getInstance().getCurrentUserId(), toUid)
    }

    fun handleUploadImageMessage(message: Message) {
        if (!Connectivity.isConnected()) {
            updateSendingMessageFailed(message)
            ToastUtils.showToast(R.string.connection_error)
            Timber.d("消息失败：无网络导致图片消息发送失败")
            return
        }
        if (message.resourceUrl?.startsWith("http") == true) {
            checkImageSpamAndSend(message)
            return
        }
        val imageUrl = uploadImage(message.resourceUrl)
        if (TextUtils.isEmpty(imageUrl)) {
            updateSendingMessageFailed(message)
            Timber.w("消息失败：图片上传失败导致的发送失败")
            return
        }

        if (ImageSizeUtils.isCompressedFile(message.resourceUrl)) {
            FileUtils.deleteFile(message.resourceUrl)
        }
        message.resourceUrl = imageUrl
        checkImageSpamAndSend(message)
    }

    fun uploadImage(localUrl: String): String? {
        var imageUrl: String? = null
        if (localUrl.startsWith("http")) {
            imageUrl = localUrl
        } else if (FileUtils.fileExists(localUrl)) {
            imageUrl = RetryHelper.retry(3) {
                uploadManager.upload(
                    UserManager.getInstance().getCurrentUserId(),
                    File(localUrl),
                    false
                )
            }
        }
        return imageUrl
    }

    fun checkImageSpamAndSend(imageMessage: Message) {
        AppExecutors.executeInBackground {

            // 0: 审核通过, 1: 鉴黄未通过, 其他: 鉴黄超时
            when (RemoteMessageSync.auditImage(
                AppContextProvider.getAppId(),
                UserManager.getInstance().getCurrentUserId(),
                imageMessage.to,
                imageMessage.resourceUrl
            )) {
                0 -> sendMessage(imageMessage, false)
                1 -> {
                    imageMessage.failReason = 1
                    updateSendingMessageFailed(imageMessage)
                    Timber.w("消息失败：图片鉴黄导致的发送失败")
                }
                else -> {
                    imageMessage.failReason = 0
                    updateSendingMessageFailed(imageMessage)
                    Timber.w("消息失败：鉴黄超时导致的失败")
                }
            }
        }
    }

    fun dispatchSendingMessage(message: Message) {
        message.state = MessageState.SENDING
        message.failReason = 0

        if (message.type == MessageType.IMAGE) {
            // 图片显示需要先存入数据
            saveMessage(message)
            handleUploadImageMessage(message)
        } else {
            sendMessage(message, true)
        }
    }

    private fun sendMessage(message: Message, shouldSave: Boolean = true) {
        if (shouldSave) {
            saveMessage(message)
        }

        if (!Connectivity.isConnected()) {
            updateSendingMessageFailed(message)
            ToastUtils.showToast(R.string.connection_error)
            Timber.w("消息失败：消息发送时无网络导致的失败")
            return
        }

        val miMessage: MiMessage? = MessageConverter.toMiMessage(message)
        var isSucceed = false
        miMessage?.let {
            if (it.h == 2) {
                isSucceed = MsgSdkManager.a()?.b(it, messageSendTimeout) ?: false
            } else {
                isSucceed = MsgSdkManager.a()?.a(it, messageSendTimeout) ?: false
            }
        }
        if (!isSucceed) {
            updateSendingMessageFailed(message)
            Timber.w("消息失败：消息发送给米讯直接失败")
        }
    }

    fun updateSendingMessageFailed(message: Message) {
        message.state = MessageState.FAILED
        notifyReceivedObservers(message)
        messageRepository.insertMessage(message)
        sessionRepository.updateSessionByMessage(message)
    }

    fun saveMessage(message: Message) {
        notifyReceivedObservers(message)
        messageRepository.insertMessage(message)
        sessionRepository.updateSessionByMessage(message)
    }

    override fun onMessageUpdate(message: Message) {
        for (observer in messageUpdateMessageObservers) {
            observer.onMessageUpdated(message)
        }
    }

    @Synchronized
    private fun notifyReceivedObservers(messages: Message) {
        for (observer in receivedMessageObservers) {
            observer.observe(messages)
        }
    }

    @Synchronized
    private fun notifyDispatchedObservers(message: Message) {
        if (message.type == MessageType.ORDER) {
            message.extra?.also { ext ->
                if (ext is PushMsg.OrderPushMessage) {
                    ext.also { orderMessage ->
                        var update: Order.ServeOrder? = null
                        if (!orderMessage.hasAction() && orderMessage.type == PushMsg.OrderPushType.OPT_AUTO_UPDATE) {
                            Timber.d("MessageCentral convertOrderState skip error message")
                            return@also
                        }
                        if (orderMessage.type == PushMsg.OrderPushType.OPT_NEW) {
                            update = buildOrderWithState(orderMessage, Order.ServeOrderState.SOS_NEW)
                        } else {
                            when (orderMessage.action) {
                                Order.ServeOrderAction.SOA_ACCEPT -> {
                                    update = buildOrderWithState(orderMessage, Order.ServeOrderState.SOS_ACCEPTED)
                                }
                                Order.ServeOrderAction.SOA_REFUSE -> {
                                    update = buildOrderWithState(orderMessage, Order.ServeOrderState.SOS_REFUSED)
                                }
                                Order.ServeOrderAction.SOA_APPLYSTART -> {
                                    update = buildOrderWithState(orderMessage, Order.ServeOrderState.SOS_APPLYING)
                                }
                                Order.ServeOrderAction.SOA_REFUSESTART -> {
                                    update = buildOrderWithState(orderMessage, Order.ServeOrderState.SOS_ACCEPTED)
                                }
                                Order.ServeOrderAction.SOA_AGREESTART -> {
                                    update = buildOrderWithState(orderMessage, Order.ServeOrderState.SOS_SERVING)
                                }
                                Order.ServeOrderAction.SOA_FINISH -> {
                                    update = buildOrderWithState(orderMessage, Order.ServeOrderState.SOS_FINISHED)
                                }
                                else -> {
                                }
                            }
                        }

                        if (update != null) {
                            val extby = orderMessage.toBuilder().setOrder(update).build().toByteArray()
                            message.extraData = extby
                        }
                    }
                }
            }
        }

        for (observer in dispatchedMessageObservers) {
            observer.observe(message)
        }
    }

    fun updateMessageImageInfo(msgId: Long, width: Int, height: Int) {
        AppExecutors.executeInBackground {
            messageRepository.updateMessageImageInfo(msgId, width, height)
        }
    }

    private fun syncConversationMessages(
        targetUId: Long, conversationInfo: MiMsgProto.UserConversationInfo,
        orderList: MutableList<MiMsgProto.Message>?, user: User?
    ) {
        val currentUid = UserManager.getInstance().getCurrentUserId()
        var session = sessionRepository.findSessionByUid(targetUId)
        if (session == null) {
            var newSession: Session? = null
            if (user != null) {
                newSession = SessionUtils.buildSession(
                    currentUid, user,
                    conversationInfo.unreadCount, 0, SessionUtils.typeByUid(targetUId), -1, true
                )
                if (newSession != null) {
                    sessionRepository.insertSession(newSession)
                }
            }

            session = newSession
            if (session == null) {
                session = createSessionSync(targetUId, conversationInfo.unreadCount, 0)
            }
        }

        if (session == null) {
            return
        }

        val uid = session.targetUId
        if (uid == currentSession?.targetUId) {
            conversationInfo.latestMsgList?.maxByOrNull { x -> x.msgSeq }?.let {
                RemoteMessageSync.updateReadSeq(targetUId, it.msgSeq)
            }
        } else {
            var newUnreadCount = conversationInfo.unreadCount
            if (session.targetUser.isAccountCanceled()) {
                newUnreadCount = 0
                conversationInfo.latestMsgList?.maxByOrNull { x -> x.msgSeq }?.let {
                    RemoteMessageSync.updateReadSeq(targetUId, it.msgSeq)
                }
            }
            updateSessionUnreadCount(session, null, newUnreadCount)
        }

        if (conversationInfo.latestMsgCount > 0) {
            insertConversationMessages(currentUid, conversationInfo.latestMsgList, orderList)
        } else {
            insertConversationMessages(currentUid, null, orderList)
        }
        // As a live message does: the latest message shows the session with it in the list.
        messageRepository.getLatestMessageByTargetUidNoLimit(targetUId)?.let {
            sessionRepository.updateSessionByMessage(it)
        }

        sessionRepository.updateSessionFlag(targetUId, false)
    }

    private fun insertConversationMessages(
        currentUid: Long,
        currentMsgList: MutableList<MiMsgProto.Message>?,
        orderList: MutableList<MiMsgProto.Message>?
    ) {
        val messages = mutableListOf<Message>()
        currentMsgList?.forEach {
            collectConvertedMessage(currentUid, it, messages)
        }
        orderList?.forEach {
            collectConvertedMessage(currentUid, it, messages)
        }
        messageRepository.insertAllMessage(messages)
    }

    private fun collectConvertedMessage(
        currentUid: Long,
        proto: MiMsgProto.Message,
        result: MutableList<Message>
    ) {
        val local = messageRepository.getMessageById(proto.msgId)
        val isFromCurrent = proto.fromGuid.toLong() == currentUid
        val read = if (isFromCurrent) true else local?.read ?: true
        result.add(MessageConverter.fromProtoMessage(proto, read))
    }

    fun fetchOrderUnreadMessageSync() {
        val uid = UserManager.getInstance().getCurrentUserId()
        AppContextProvider.getDefaultOrderUserId()?.let {
            val message = messageRepository.getMaxSeqMessageForOrderType()
            if (message == null) {
                return
            }

            Timber.d("MessageCentral order last seq:%s", message.seq)
            val msgList = RemoteMessageSync.fetchSessionMessages(
                AppContextProvider.getAppId(),
                uid,
                it,
                message.seq,
                100
            )

            msgList?.let {
                val allMessage = msgList.map { item -> MessageConverter.fromProtoMessage(item, false) }
                messageRepository.insertAllMessage(allMessage)
                if (allMessage.isNotEmpty()) {
                    sessionRepository.notifySessionsChanged()
                }
            }
        }
    }

    fun fetchSessionUnreadMessageSync(session: Session) {
        val message = messageRepository.getMaxSeqMessage(session.targetUId)
        if (message == null) {
            return
        }

        val msgList = RemoteMessageSync.fetchSessionMessages(
            AppContextProvider.getAppId(),
            session.fromUId,
            session.targetUId,
            message.seq,
            100
        )
        msgList?.let {
            val allMessage =
                msgList.map { item -> MessageConverter.fromProtoMessage(item, false) }
            messageRepository.insertAllMessage(allMessage)
            if (allMessage.isNotEmpty()) {
                sessionRepository.refreshSession(session.targetUId)
            }
        }

        Timber.d("SessionRepository fetchSessionUnreadMessageSync...:%s", session.targetUser.toString())
    }

    fun leaveSession(session: Session) {
        AppExecutors.executeInBackground {
            sessionRepository.deleteSession(session)
            messageRepository.deleteTargetAllMessage(session.targetUId)
            RetryHelper.retry(3) {
                RemoteMessageSync.leaveRemote(
                    AppContextProvider.getAppId(),
                    session.fromUId,
                    session.targetUId
                )
            }
        }
    }

    private fun updateSessionUnreadCount(session: Session, message: Message?, unreadCount: Int) {
        Timber.d("MessageCentral updateSessionUnreadCount currentThread:%s", Thread.currentThread().getName())
        if (isExtraUnreadCount(message)) {
            session.extraUnreadCount = session.extraUnreadCount + 1
        } else {
            session.unreadMessageCount = if (unreadCount == -1) session.unreadMessageCount + 1 else unreadCount
        }
        sessionRepository.updateSession(session)
    }

    private fun isExtraUnreadCount(message: Message?): Boolean =
        isOfficialOrderMessage(message) || isFromCurrentSayHello(message)

    fun deleteSessionByUid(uid: Long) {
        AppExecutors.executeInBackground {
            sessionRepository.deleteSessionByUid(uid)
        }
    }

    fun deleteAll() {
        AppExecutors.backgroundExecutor.execute {
            messageRepository.deleteAll()
            sessionRepository.deleteAll()
        }
    }

    private fun createSessionSync(
        targetUid: Long,
        unreadCount: Int,
        extraUnreadCount: Int
    ): Session? {

        SessionUtils.createSession(
            targetUid,
            unreadCount,
            extraUnreadCount,
            false
        )?.let {
            sessionRepository.insertSession(it)
            return it
        }
        return null
    }

    fun syncOrderCenterMessageState(callback: ((Message) -> Unit)? = null) {
        val finishedMessage = mutableMapOf<Long, Message>()
        messageRepository.getOrderCenterMessagesIn24Hours(serverNowMillis())?.forEach { orderMessage ->
            (orderMessage.extra as? PushMsg.DispatchOrderMessage)?.let {
                it.item?.let { item ->
                    if (item.status == 1) {
                        finishedMessage[item.id] = orderMessage
                    }
                }
            }
        }

        if (finishedMessage.isEmpty()) {
            return
        }
        val messageIds = finishedMessage.keys.toList()
        val finished = messageRepository.getOrderCenterFinished(messageIds)
        if (finished.isEmpty()) {
            return
        }
        finished.forEach { id ->
            finishedMessage[id]?.let {
                val message = (it.extra as? PushMsg.DispatchOrderMessage) ?: return
                val newItem = message.item?.toBuilder()?.setStatus(2)?.build()
                        ?: return
                it.extraData = message.toBuilder().setItem(newItem).build().toByteArray()
                messageRepository.updateMessage(it)
                callback?.invoke(it)
            }
        }
    }

    fun fetchAllSessions() {
        val uid = UserManager.getInstance().getCurrentUserId()
        if (uid != -1L) {
            messageRepository.updateSendingTimeout()

            messageRepository.getSendingStateMessages().forEach {
                AppExecutors.executeInBackground(SendingMessageTask(it, this))
            }

            UserRoleManager.getInstance().requestCurrentIsServerProviderSync()
            PackageControllerUtil.refresh()
            val oldOfficialUid = AppContextProvider.getOldOfficialId()
            sessionRepository.removeSessionByUid(oldOfficialUid)
            messageRepository.deleteTargetAllMessage(oldOfficialUid)
            Migrations.needRefreshInfoList.takeIf { it.isNotEmpty() }?.let {
                val users = UserInfoFetcher.fetchUsers(it)
                if (users != null) {
                    sessionRepository.createSessionsForUsers(users)
                    Migrations.needRefreshInfoList.clear()
                }
            }

            if (RemoteMessageSync.pendingTasks().size >= 5) {
                AppExecutors.backgroundExecutor.execute(RemoteMessageSync.SyncTask)
            } else {
                RemoteMessageSync.runPendingSync()
            }

            Timber.d("MessageCentral current fetch sessions...")
            var currentConversationList = mutableListOf<MiMsgProto.UserConversationInfo>()
            var hasMore = true
            var lastSec = 0
            while (hasMore) {
                RemoteMessageSync.fetchConversationList(AppContextProvider.getAppId(), uid, true, lastSec)?.let {
                    it.conversationsList?.takeIf { it.isNotEmpty() }?.let {
                        currentConversationList.addAll(
                            it
                        )
                    }
                    if (it.hasHasMore() && it.hasMore) {
                        hasMore = true
                    } else {
                        hasMore = false
                    }

                    if (it.hasEndSec()) {
                        lastSec = it.endSec
                    } else {
                        hasMore = false
                    }
                } ?: {
                    hasMore = false
                }()
            }

            RemoteMessageSync.fetchConversationList(AppContextProvider.getAppId(), uid, true, 0)?.let {
                it.conversationsList?.takeIf { it.isNotEmpty() }?.let {
                    currentConversationList.addAll(
                        it
                    )
                }
            }
            Timber.d("MessageCentral current conversation count:%d", currentConversationList.size)
            val defaultOrderUid = AppContextProvider.getDefaultOrderUserId()
            val officialConversation =
                if (IMInterceptor.isInterceptEnabled()) {
                    null
                } else {
                    currentConversationList.find { conversation -> conversation.peer.toLongOrNull() == defaultOrderUid }
                }
            val userIds = currentConversationList.mapNotNull { it.peer.toLongOrNull() }.filter {
                val session = sessionRepository.findSessionByUid(it)
                session == null
            }
            val userProfiles = UserInfoFetcher.fetchUsers(userIds)
                ?.map { user -> user.id to user }?.toMap() ?: mutableMapOf()
            currentConversationList.forEach {
                val targetUid = it.peer.toLongOrNull() ?: -1L
                if (defaultOrderUid == null || targetUid != defaultOrderUid) {
                    syncConversationMessages(
                        targetUid,
                        it,
                        officialConversation?.latestMsgList,
                        userProfiles[targetUid]
                    )
                }
            }

            Timber.d("MessageCentral current sync conversion success...")
            val officialUid = AppContextProvider.getUserId()
            if (sessionRepository.findSessionByUid(officialUid) == null) {
                val officialSession = SessionUtils.createOfficialSession(officialUid, 1)
                sessionRepository.insertSession(officialSession)
            }

            if (!IMInterceptor.isInterceptEnabled()) {
                val orderCenterUid = AppContextProvider.getOrderCenterId()
                if (sessionRepository.findSessionByUid(orderCenterUid) == null) {
                    val orderCenterSession = SessionUtils.createOfficialSession(orderCenterUid, 2)
                    sessionRepository.insertSession(orderCenterSession)
                }
            }

            if (!IMInterceptor.isInterceptEnabled()) {
                if (UserRoleManager.getInstance().isCurrentServerProvider()) {
                    syncOrderCenterMessageState(null)
                }
            }

            Timber.d("MessageCentral current sync orderCenter state success...")
            sessionRepository.notifySessionsChanged()
            Timber.d("MessageCentral current fetch success...")
            sessionRepository.refreshSessionList()
        }
    }

    private fun buildOrderWithState(
        orderMessage: PushMsg.OrderPushMessage,
        state: Order.ServeOrderState
    ): Order.ServeOrder? {
        val reg =
            orderMessage.order?.toBuilder()?.setState(state)
        return reg?.build()
    }

    private fun isFromCurrentSayHello(message: Message?): Boolean {
        val currentUid: Long = UserManager.getInstance().getCurrentUserId()
        return message != null && (currentUid != -1L) && (currentUid == message.from) && (message.bizFrom == 2)
    }

    private fun isVoiceMatchAudioMessage(message: Message?): Boolean =
        message != null && message.type == MessageType.AUDIO && message.bizFrom == 1

    private fun isOfficialOrderMessage(message: Message?): Boolean =
        message != null && message.type == MessageType.ORDER && message.transferType == 1

    private fun dispatchSendProcessedMessage(
        central: MessageCentral,
        message: MiMessage,
        isSucceed: Boolean,
        retCode: Int
    ) {
        val msg = MessageConverter.fromMiMessage(
            message,
            if (isSucceed) MessageState.SEND else MessageState.FAILED,
            true
        )

        when (retCode) {
            7005 -> {
                ToastUtils.showToast(R.string.im_both_followed_tip)
            }
            12104 -> {
                msg.failReason = 1
            }
        }

        central.notifyReceivedObservers(msg)
        central.messageRepository.insertMessage(msg)
        central.sessionRepository.updateSessionByMessage(msg)
        if (!isSucceed) {
            Timber.w("消息失败：消息发送导致的失败 -> retCode = %d", retCode)
        }
    }

    private fun handleRetCodeSendResponse(central: MessageCentral, message: MiMessage, retCode: Int) {
        val uid = UserManager.getInstance().getCurrentUserId()
        val to = if (message.e.toLongOrNull() != uid) message.e.toLongOrNull() else message.f.toLongOrNull()
        to?.let {
            when (retCode) {
                4013 -> {
                    var text = AppContextProvider.getContext().getString(R.string.im_block_by_user_send_msg_hint)
                    central.sendText(text, uid, it)
                }
                4012 -> {
                    var text = AppContextProvider.getContext().getString(R.string.im_block_user_send_msg_hint)
                    central.sendText(text, uid, it)
                }
            }
        }
    }

    private fun dispatchReceivedMessage(central: MessageCentral, msg: MiMessage?) {
        val message = MessageConverter.fromPushMiMessage(msg)
        if (message != null) {
            if (MessageFilter.shouldFilter(message)) {
                return
            }
            central.notifyDispatchedObservers(message)
            if (message.type == MessageType.ORDER_CENTER) {
                RingtoneUtils.playRingtone()
                VibratorUtils.vibrate()
            }
            Timber.d("MessageCentral dispatchReceivedMessage: %s", message.toContactString())
            central.messageRepository.insertMessage(message)

            central.notifyReceivedObservers(message)
            if (message.isDisplayForMe) {
                val currentUidted = UserManager.getInstance().getCurrentUserId()
                if (currentUidted != -1L) {
                    val from: Long = if (message.from != currentUidted) message.from else message.to
                    val session = central.sessionRepository.findSessionByUid(from)

                    if (session == null) {
                        var unreadCount = 0
                        var extraUnreadCount = 1
                        if (currentUidted == message.from) {
                            if (message.bizFrom != 2) {
                                extraUnreadCount = 0
                            }
                        } else if (!central.isExtraUnreadCount(message)) {
                            extraUnreadCount = 0
                            if (isVoiceMatchAudioMessage(message)) {
                                RemoteMessageSync.updateReadSeq(from, message.seq)
                            } else {
                                unreadCount = 1
                            }
                        }
                        central.createSessionSync(
                            from,
                            unreadCount,
                            extraUnreadCount
                        )
                    } else { // 会话里面有, 就取出来更新未读数
                        var newUnreadCount: Int = -1
                        if (central.currentSession?.targetUId == from) {
                            // 更新已读到服务器
                            RemoteMessageSync.updateReadSeq(from, message.seq)
                        } else {
                            if (isVoiceMatchAudioMessage(message) || currentUidted == message.from) { // 强制更新已读和最新消息的数字
                                RemoteMessageSync.updateReadSeq(from, message.seq)
                                newUnreadCount = session.unreadMessageCount
                            }
                            central.updateSessionUnreadCount(session, message, newUnreadCount)
                        }
                    }

                    if (central.isOfficialOrderMessage(message)) {
                        RemoteMessageSync.updateReadSeq(AppContextProvider.getDefaultOrderUserId(), message.seq)
                    }
                }

                central.sessionRepository.updateSessionByMessage(message)
            }

            // 统计直推接到的 msg 数量
            val notificationId = MessageConstant.getNotificationId(message.type)
            val params: MutableMap<String, String> = ArrayMap()
            params["element_name"] = "IM 消息触达"
            params["asset_id"] = notificationId.toString()
            params["asset_name"] = MessageConstant.getNotificationName(notificationId)
            params["to_uid"] = message.from.toString()
            params["type"] = "milink"
            AppEventTrack.getInstance().trackExpose("5.55.0.1.7589", params)
        }
    }

    private fun syncServerProvider(mMessageCentral: MessageCentral, isServerProvider: Boolean) {
        if (!isServerProvider) {
            val orderUid = AppContextProvider.getOrderCenterId()
            val orderSession = mMessageCentral.sessionRepository.findSessionByUid(orderUid)
            if (orderSession != null) {
                val orderMessage = mMessageCentral.messageRepository.getMaxSeqMessage(orderUid)
                val seq = orderMessage?.seq ?: -1L
                if (seq != -1L) {
                    RemoteMessageSync.updateReadSeq(orderUid, seq)
                }
                SessionUtils.clearUnreadCount(orderSession)
                mMessageCentral.sessionRepository.updateSession(orderSession)
                mMessageCentral.sessionRepository.notifySessionsChanged()
            }
        } else {
            mMessageCentral.syncOrderCenterMessageState(null)
        }

        mMessageCentral.sessionRepository.notifySessionsChanged()
    }

    private class SendingMessageTask(val message: Message, private val mMessageCentral: MessageCentral) : Runnable {
        override fun run() {
            mMessageCentral.dispatchSendingMessage(message)
        }
    }
}
