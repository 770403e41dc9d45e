/*
 * Base screen for a chat room. In init it reads the room id, room info, message and gift sequence
 * numbers and any cached message list from the fragment arguments, then wires the input dialog,
 * view models and signal listener. loadMessages then either pulls history through Room2ViewModel
 * or resumes pulling from the saved sequences. Pushed enter and gift messages arrive in
 * handleRoomMessage through milinkListener, which is set as the listener of RoomAnimationMessage's
 * animation, and are shown on messageLayout and giftAnimationView. Subclasses supply the layouts,
 * seat data, theme and message sending, and the three listener classes in this package reach back
 * into the gift pop-window fields. releaseResources, run from onDestroy, detaches the signal
 * listener and stops timers and animations.
 */
package com.valletro.aphrodite.chat.room2.fragment

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.aphrodite.model.pb.Account
import com.aphrodite.model.pb.Constant
import com.aphrodite.model.pb.Gift
import com.aphrodite.model.pb.Horn
import com.aphrodite.model.pb.PushMsg
import com.aphrodite.model.pb.ResponsibleMsg
import com.aphrodite.model.pb.Room
import com.aphrodite.model.pb.Seat
import com.aphrodite.model.pb.User
import com.valletro.aphrodite.account.user.ui.ReportActivity
import com.valletro.aphrodite.chat.R
import com.valletro.aphrodite.chat.RoomService
import com.valletro.aphrodite.chat.nobility.NobilityInfoActivity
import com.valletro.aphrodite.chat.room.RoomMsgManager
import com.valletro.aphrodite.chat.room.SeatUtils
import com.valletro.aphrodite.chat.room.presenter.RoomModel
import com.valletro.aphrodite.chat.room.request.RoomRequest
import com.valletro.aphrodite.chat.room.utils.RoomDataReport
import com.valletro.aphrodite.chat.room.view.MessageAdapter
import com.valletro.aphrodite.chat.room.view.UserListType
import com.valletro.aphrodite.chat.room.view.animation.GiftAnimationView
import com.valletro.aphrodite.chat.room.view.dialog.InputDialog
import com.valletro.aphrodite.chat.room.view.message.RoomMessageLayout
import com.valletro.aphrodite.chat.room.view.popview.CustomGiftNumPopWindow
import com.valletro.aphrodite.chat.room.view.popview.RoomPopManager
import com.valletro.aphrodite.chat.room.view.popview.RoomSettingsPop
import com.valletro.aphrodite.chat.room.view.popview.UserCardDialog
import com.valletro.aphrodite.chat.room.view.viewmodel.Room2ViewModel
import com.valletro.aphrodite.chat.room2.strategy.RoomAnimationMessage
import com.valletro.aphrodite.chat.room2.view.RoomAdsLayout
import com.valletro.aphrodite.chat.room2.view.RoomInfoLayout
import com.valletro.aphrodite.common.base.BaseViewDataFragment
import com.valletro.aphrodite.common.base.ToastUtils
import com.valletro.aphrodite.common.base.viewmodel.DataResult
import com.valletro.aphrodite.common.data.manager.UserManager
import com.valletro.aphrodite.common.data.model.room.EmojiBean
import com.valletro.aphrodite.common.data.model.room.RoomMessage
import com.valletro.aphrodite.common.rpc.milink.push.PushType
import com.valletro.aphrodite.common.utils.CommonUtils
import com.valletro.aphrodite.common.utils.LogInfo
import com.valletro.aphrodite.common.widget.dialog.HornTipDialog
import com.valletro.aphrodite.common.widget.dialog.LevelUpDialog
import com.valletro.aphrodite.event.AppEventTrack
import com.valletro.aphrodite.gift.GiftSendResult
import com.valletro.aphrodite.gift.component.AnimationPack
import com.valletro.aphrodite.gift.component.GiftAnimUtils
import com.valletro.aphrodite.gift.view.GiftNumberChoicePopWindow
import com.valletro.aphrodite.gift.view.GiftPopWindow
import com.valletro.aphrodite.pay.viewmodel.RechargeViewModel
import com.valletro.aphrodite.room.signal.RoomUserStatus
import com.valletro.aphrodite.room.signal.agora.RtcSdkManager
import com.xiaomi.gamecenter.sdk.OnlineUserListener
import com.xiaomi.gamecenter.sdk.RoomPushListener
import com.xiaomi.gamecenter.sdk.RequestSender
import com.xiaomi.gamecenter.sdk.RoomSignalManager
import com.xiaomi.gamecenter.sdk.mq
import com.xiaomi.gamecenter.sdk.SeatInfoProvider
import com.xiaomi.gamecenter.sdk.UserCardCallback
import com.xiaomi.gamecenter.sdk.ViewClickUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Queue

/**
 * onInit must run before init, because init observes roomModel, and init must run before
 * loadMessages and the input callbacks, which use popManager, inputDialog and msgManager with
 * non-null assertions.
 */
abstract class BaseRoomFragment<T : ViewDataBinding> : BaseViewDataFragment<T>() {
    /**
     * Created in init; the room-info, user-card and settings callbacks dereference it with !!, so
     * they must not fire before init.
     */
    protected var popManager: RoomPopManager? = null
    /**
     * Stays 0 until init finds a current user; isRoomValid rejects values of 0 or less.
     */
    protected var userId: Long = 0L
    /**
     * Set in init from the "roomId" argument with a default of -1, so a missing argument fails
     * isRoomValid.
     */
    protected var roomId: Long = 0L
    /**
     * When this list is non-empty, loadMessages shows it and resumes pulling instead of fetching
     * history.
     */
    protected var messageList: List<RoomMessage>? = null
    protected var roomInfo: Room.RoomInfo? = null
    protected var roomModel: RoomModel? = null
    protected var rechargeViewModel: RechargeViewModel? = null
    protected var currentUser: com.valletro.aphrodite.common.data.model.User? = null
    protected var userLevel: User.UserLevel? = null
    protected var levelUpMessage: PushMsg.LevelUpMessage? = null
    /**
     * Created only in onRoomUserStatus. Until then, gift pushes are only added to messageLayout,
     * and enter effects are skipped.
     */
    protected var giftAnimationView: GiftAnimationView? = null
    protected var room2ViewModel: Room2ViewModel? = null
    /**
     * Created lazily in loadMessages or onGiftHistoryPulled. onPushStrategy skips it while it is
     * still null.
     */
    protected var animationMessage: RoomAnimationMessage? = null
    private var rootView2: View? = null
    private var inputDialog: InputDialog? = null
    private var msgManager: RoomMsgManager? = null
    private val TAG = BaseRoomFragment::class.java.name
    /**
     * Sequence that message pulling resumes from when a cached message list was handed in through
     * the arguments.
     */
    protected var roomMessageSeq: Long = 0L
    /**
     * Starts at -1, but init overwrites it from "room_gift_seq", which reads as 0 when the key is
     * absent. It is only used on the cached-list path of loadMessages.
     */
    protected var roomGiftSeq: Long = -1L
    /**
     * Public so the listener classes in this package can read it; it is created on the first
     * showGiftPanel call and reused afterwards.
     */
    var giftPopWindow: GiftPopWindow? = null
    /**
     * Internal so GiftNumberChoiceListener can dismiss it; it is created once in
     * showGiftNumberPanel.
     */
    internal var giftNumberPopWindow: GiftNumberChoicePopWindow? = null
    internal var customGiftNumPopWindow: CustomGiftNumPopWindow? = null

    /**
     * Handles the room-info bar. A name click opens an online-user list whose kind depends on
     * whether the user is the home owner. The action button opens the settings popup, and the
     * chosen option is routed to onSettingsAction.
     */
    protected var infoLayoutCallback: RoomInfoLayout.OnRoomInfoActionListener = object : RoomInfoLayout.OnRoomInfoActionListener {
        override fun onNameClick(text: String) {
            // isRoomValid shows its own toast before returning false, so this returns silently
            // afterwards.
            if (!isRoomValid) {
                return
            }
            val isHomeOwner = RoomUserStatus.INSTANCE.isHomeOwner

            // Only an ONLINE selection acts: it closes both list dialogs and opens the gift panel
            // preset to that user. Any other type is ignored.
            val listener: OnlineUserListener = object : OnlineUserListener {
                override fun onSelect(type: UserListType, info: User.UserInfo) {
                    if (type == UserListType.ONLINE) {
                        popManager!!.inviteListDialog?.dismiss()
                        popManager!!.owerOnlineListDialog?.dismiss()
                        showGiftPanel(info)
                    }
                }

                override fun onUserCard(info: User.UserInfo) {
                    showUserPopWindow(info)
                }
            }
            // With no fragment manager the fragment is not attached, so no list is shown.
            if (fragmentManager == null) {
                return
            }
            if (isHomeOwner) {
                popManager!!.showOwnerOnlineListPopWindow(this@BaseRoomFragment, roomId, userId, text, listener)
                return
            } else {
                popManager!!.showInviteListPopWindow(this@BaseRoomFragment, roomId, userId, listener, -1L, UserListType.ONLINE)
            }
        }

        // Needs roomInfo to be non-null. The host-seat and income flags passed here are read at
        // the moment the popup opens.
        override fun onActionClick(popupView: View) {
            RoomDataReport.report("5.15.0.1.123", "退出房间")
            popManager!!.showRoomSettingsPopup(popupView,
                    roomInfo!!.playType, isOnHostSeat(),
                    isIncomeOpen(), RoomSettingsPop.SettingsCallback { type -> onSettingsAction(type) })
        }

        private fun onSettingsAction(type: RoomSettingsPop.SettingsCallbackType) {
            when (type) {
                // Turning income off asks for confirmation first, while turning it on sends the
                // request at once. Both results are observed against the activity's lifecycle.
                RoomSettingsPop.SettingsCallbackType.INCOME_OPEN -> if (isIncomeOpen()) {
                    RoomPopManager.showHideIncomePopup(activity) { hideIncome() }
                } else {
                    RoomModel.openIncome(userId, roomId).observe(activity!!, Observer { this.openIncomeResult(it!!) })
                }
                RoomSettingsPop.SettingsCallbackType.REPORT -> ReportActivity.start(context, roomInfo!!.owner.uid)
                RoomSettingsPop.SettingsCallbackType.LEAVE -> onLeaveClick()
                RoomSettingsPop.SettingsCallbackType.DESTROY -> onDestroyClick()
                RoomSettingsPop.SettingsCallbackType.MINIMIZE -> minimizeRoom()
                RoomSettingsPop.SettingsCallbackType.HOST_LIST -> {
                    //主持人设置
                    mq.a()
                    mq.a("/room/hostSettingsActivity")
                            .withLong("roomId", roomId).navigation()
                }
                else -> {
                }
            }
        }

        private fun hideIncome() {
            RoomModel.closeIncome(userId, roomId).observe(activity!!, Observer { this.closeIncomeResult(it!!) })
        }

        private fun closeIncomeResult(result: Boolean) {
            if (result) {
                // The protobuf RoomInfo is immutable, so it is replaced by a rebuilt copy with
                // only the income flag changed. A failed request leaves roomInfo untouched.
                roomInfo = roomInfo!!.toBuilder().setIncomeOpen(false).build()
                ToastUtils.showToast(R.string.room_income_close_success)
            } else {
                ToastUtils.showToast(R.string.room_income_close_failed)
            }
        }

        private fun openIncomeResult(result: Boolean) {
            if (result) {
                roomInfo = roomInfo!!.toBuilder().setIncomeOpen(true).build()
                ToastUtils.showToast(R.string.room_income_open_success)
            } else {
                ToastUtils.showToast(R.string.room_income_open_failed)
            }
        }
    }

    /**
     * Bridges InputDialog to RoomMsgManager. msgManager only exists after loadMessages, so sending
     * before the room loads would hit the !! on msgManager.
     */
    private var inputCallback: InputDialog.InputCallback = object : InputDialog.InputCallback {
        /**
         * 点击发送按钮
         *
         * @param msg       发送的消息
         * @param uids      需要@的人
         * @param uNickName 需要@的人的昵称
         */
        override fun onSend(msg: String, uids: List<Long>?, uNickName: List<String>?) {
            // RoomMsgManager calls the lambda with a message type; the text then goes to the
            // subclass's sendMessage through sendWithUser.
            msgManager!!.sendTextMessage(msg, { type -> sendWithUser(uids, uNickName, msg, type) }, uids)
        }

        private fun sendWithUser(uids: List<Long>?, uNickName: List<String>?, msg: String, type: String) {
            var userInfo: User.UserInfo? = null
            // Only the first mentioned user is carried. For example, uids [42, 7] with names ["a",
            // "b"] yields uid 42 with nickname "a". A null or empty list on either side sends no
            // mention.
            if (uids != null && uids.isNotEmpty() && uNickName != null && uNickName.isNotEmpty()) {
                userInfo = User.UserInfo.newBuilder().setUid(uids[0]).setNickname(uNickName[0]).build()
            }
            sendMessage(msg, userInfo)
            inputDialog?.dismissInput()
        }

        /**
         * 点击发送表情
         *
         * @param bean 含有服务器下发表情url的表情对象
         */
        override fun onEmoji(bean: EmojiBean) {
            // The subclass receives the bean returned by copyEmojiBean, carrying the type and
            // extName that RoomMsgManager supplies.
            msgManager!!.sendPictureMessage(bean) { type, extName -> sendEmoji(bean, type, extName) }
        }

        private fun sendEmoji(bean: EmojiBean, type: String, extName: String) {
            val emojiBean = bean.copyEmojiBean(type, extName)
            onEmojiSend(emojiBean)
        }

        /**
         * 点击发送大喇叭消息
         */
        override fun onHorn(msg: String, hornType: Constant.HornType) {
            // On success the input closes and loadHornInfo refreshes the horn data held by the
            // dialog, which is the same data shown later if a send fails.
            msgManager!!.sendHornMessage(msg, hornType, object : RoomMsgManager.HornCallback {
                override fun onSuccess() {
                    inputDialog?.dismissInput()
                    loadHornInfo()
                }

                // The tip dialog shows the failure code next to the dialog's current horn info,
                // and its confirm button opens the nobility page.
                override fun onFailure(code: Int) {
                    val hornTipDialog = HornTipDialog(activity)
                    hornTipDialog.show()
                    hornTipDialog.setData(code, inputDialog!!.horn)
                    hornTipDialog.setOnClickConfirmListener { openNobility() }
                }

                private fun openNobility() {
                    NobilityInfoActivity.start(mActivity)
                }
            })
        }
    }

    /**
     * Each push and its seat flag go to handleRoomMessage. The same instance is attached again
     * every time a push strategy is applied to animationMessage.
     */
    private var milinkListener = RoomPushListener { message, seat -> handleRoomMessage(message, seat) }

    protected abstract fun onEmojiSend(bean: EmojiBean)

    /**
     * Open hook with an empty default body.
     */
    open fun onEvent(event: Any?) {
    }

    protected abstract fun sendMessage(msg: String, info: User.UserInfo?)

    abstract fun onAudioStateChanged(connected: Boolean)

    protected open fun initRoom() {
    }

    protected open fun showBusinessNobility(hasUserNobility: Boolean) {
    }

    protected abstract fun isIncomeOpen(): Boolean

    protected abstract fun minimizeRoom()

    abstract fun refreshRoom()

    abstract fun refreshGifts()

    /**
     * showGiftPanel turns this into the list of seated users offered as gift targets.
     */
    protected abstract val seatStatusList: List<Seat.SeatStatus>

    /**
     * A value of 0 leaves the inflater's theme unchanged (see onCreateView).
     */
    protected abstract val themeRes: Int

    abstract val messageLayout: RoomMessageLayout?

    abstract fun nobilityInfoView(): ImageView?

    protected abstract val infoLayout: RoomInfoLayout?

    abstract val seatInfo: SeatInfoProvider?

    protected open val adsLayout: RoomAdsLayout?
        get() = null

    protected open fun isOnHostSeat(): Boolean {
        return RoomUserStatus.INSTANCE.isOnHostSeat
    }

    override fun needEventBus(): Boolean {
        return true
    }

    // seat 为 true 时不播放礼物动画，直接继续拉取
    private fun handleRoomMessage(o: Any?, seat: Boolean) {
        // Only EnterRoomMessage and GiftMessage are handled; any other pushed object, or null, is
        // dropped without effect.
        if (o == null) {
            return
        }
        if (o is PushMsg.EnterRoomMessage) {
            val message = o as PushMsg.EnterRoomMessage?
            val user = message!!.user
            // Nothing is shown for an entry without a user, or while no one is logged in.
            if (user != null && UserManager.getInstance().currentUser != null) {
                // The current user's own entry is not echoed into the message list.
                if (user.uid != UserManager.getInstance().currentUserId) {
                    messageLayout!!.addEnterMessage(user)
                }
                // The entry effect plays only when the animation view exists and the pushed status
                // carries entry effects, and never for the current user.
                if (giftAnimationView != null && message.hasRoomUserStatus() && message.roomUserStatus.hasUserEntryEffects()) {
                    val location = IntArray(2)
                    // location[1] is messageLayout's Y position in the window, which is used as
                    // the vertical offset for the entry animation.
                    messageLayout!!.getLocationInWindow(location)
                    if (user.uid != UserManager.getInstance().currentUserId) {
                        giftAnimationView!!.postEnterAnim(AnimationPack(message.roomUserStatus.userEntryEffects, user), location[1])
                    }
                }
            }

        }
        // A gift is shown only if its roomId matches this room; gifts for other rooms or without a
        // room id fall through to logging. currentUser must be non-null here.
        if (o is PushMsg.GiftMessage) {
            val message = o as PushMsg.GiftMessage?
            if (message != null && message.hasRoomId() && message.roomId == roomId) {
                messageLayout!!.addGift(message, currentUser!!.id)
                if (giftAnimationView != null) {
                    // With seat false the gift animation is built and queued. With seat true
                    // nothing plays, and the next animation message is pulled straight away.
                    if (!seat) {
                        val giftPack = AnimationPack(GiftAnimUtils.getAnimInfo(message.gift), message)
                        giftAnimationView!!.playGift(giftPack)
                    } else {
                        animationMessage!!.animation.pullNext()
                    }
                }
            } else {
                // This branch is taken for a mismatched or missing room id; its log line reads
                // message's fields again.
                if (message == null) {
                    LogInfo.log("礼物返回值出错的情框 giftMessage is null : " + (message == null))
                }
                LogInfo.log("礼物返回值出错的情框  hasRoomId:" + (message!!.hasRoomId()) + " roomId: " + message.roomId)
            }
        }
    }

    /**
     * Final so subclasses cannot skip creating roomModel before init observes its errorData.
     */
    final override fun onInit(savedInstanceState: Bundle?) {
        super.onInit(savedInstanceState)
        roomModel = ViewModelProviders.of(this).get(RoomModel::class.java)
    }

    // 应用子类指定的主题
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The theme has to be set before super.onCreateView inflates the layout so that themed
        // attributes resolve against it.
        if (inflater.context != null && themeRes != 0) {
            inflater.context.setTheme(themeRes)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Reads the arguments, creates popManager and inputDialog, and registers the observers, all
     * before loadData and setListener use them.
     */
    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)

        if (arguments != null) {
            roomId = arguments!!.getLong("roomId", -1L)
            roomInfo = arguments!!.getSerializable("room_info") as Room.RoomInfo?
            roomMessageSeq = arguments!!.getLong("room_message_seq")
            // Absent sequence keys read as 0 because getLong's default is 0.
            roomGiftSeq = arguments!!.getLong("room_gift_seq")
            messageList = arguments!!.getSerializable("room_message_list") as List<RoomMessage>?
        }
        popManager = RoomPopManager()
        // RoomSignalManager holds a single listener, so this replaces any earlier one.
        // releaseResources sets it back to null.
        RoomSignalManager.getInstance().listener = RoomSignalManager.Listener { command, code -> onSignalResult(command, code) }
        currentUser = UserManager.getInstance().currentUser
        // With no logged-in user, userId stays 0.
        if (currentUser != null) {
            userId = currentUser!!.id
        }
        // The dialog is built once and keeps inputCallback for its whole life.
        if (inputDialog == null) {
            inputDialog = InputDialog(mActivity)
            inputDialog!!.callback = inputCallback
        }
        // messageLayout is asserted non-null here, so a subclass must have its layout ready by the
        // time init runs.
        if (roomInfo != null) {
            messageLayout!!.roomInfo = roomInfo
        }
        // These observers are bound to the fragment's lifecycle and stop delivering once it is
        // destroyed.
        roomModel!!.errorData.observe(this, Observer { this.onRequestError(it) })
        roomModel!!.getUserPictureList(userId).observe(this, Observer { this.onUserPictureList(it) })

        room2ViewModel = ViewModelProviders.of(this).get(Room2ViewModel::class.java)
        room2ViewModel!!.giftNumbers.observe(this, Observer { this.showGiftNumberList(it) })

        rechargeViewModel = ViewModelProviders.of(this).get(RechargeViewModel::class.java)
        // Balance updates reach the gift panel through setGiftTarget and are ignored while the
        // panel has not been created yet.
        rechargeViewModel!!.getBalance().observe(this, Observer { this.setGiftTarget(it) })

        // Message-provider results are forwarded by postResult into giftNumbers, which in turn
        // refreshes the number popup.
        room2ViewModel!!.getMessageProvider().observe(this, Observer { this.postResult(it) })
    }

    /** The owner's destroy is answered: the room screen closes. */
    private fun onSignalResult(command: String, code: Int) {
        if (command == "aphrodite.room.destroyroom" && code == 0) {
            activity?.finish()
        }
    }

    private fun onUserPictureList(listRsp: com.aphrodite.model.pb.System.GetUserPictureListRsp) {
        // Stored on the dialog so the picture list is available to it.
        inputDialog!!.pictureList = listRsp
    }

    override fun initView(view: View) {
        super.initView(view)
    }

    override fun loadData() {
        super.loadData()
        // Without roomInfo nothing is loaded, and msgManager, which only loadMessages creates,
        // stays null.
        if (roomInfo != null) {
            loadMessages()
        }
    }

    override fun setListener() {
        super.setListener()
        messageLayout!!.setItemClickListener(object : MessageAdapter.MessageClickListener {
            override fun onUserClick(user: User.UserInfo) {
                showUserPopWindow(user)
            }

            override fun onUserLongClick(uid: Long, nickname: String) {
                // A long press on one's own name does not open a self-mention.
                if (uid != userId) {
                    showAtUser(uid, nickname)
                }
            }
        })
        if (nobilityInfoView() != null) {
            ViewClickUtils.setOnClick(nobilityInfoView()!!) { this.onNobilityClick(it) }
        }
    }

    private fun onNobilityClick(view: View) {
        NobilityInfoActivity.start(mActivity)
    }

    /**
     * The order matters: msgManager exists before any input is sent, initRoom runs before the ads
     * and animations start, and the old animation queue is cleared before new pulling begins.
     */
    protected open fun loadMessages() {
        // A new manager is built on each call, using the current userId and roomId.
        msgManager = RoomMsgManager(userId, roomId)
        initRoom()
        if (adsLayout != null) {
            adsLayout!!.loadActivities(roomId, userId, this, this)
        }
        // Animations queued from an earlier load are dropped before the new gift stream starts.
        if (giftAnimationView != null) {
            giftAnimationView!!.clearAnimationPlayer()
        }
        //首次进入房间后拉取历史消息
        if (CommonUtils.isEmpty(messageList)) {
            // On a fresh entry, history and gift sync are fetched in parallel. Each callback then
            // starts its own pulling from the last sequence it received.
            room2ViewModel!!.pullHistoryMessages(userId, roomId).observe(this, Observer { this.onHistoryPulled(it) })
            room2ViewModel!!.syncGiftMessages(roomId, userId).observe(this, Observer { this.onGiftHistoryPulled(it) })
        } else {
            // On the cached path, messages resume from roomMessageSeq and gifts from roomGiftSeq.
            // roomInfo is non-null here because loadData checked it.
            messageLayout!!.setMessageList(messageList)
            messageLayout!!.pullRoomMessages(roomInfo!!.pushStrategy, this, roomMessageSeq)
            loadUserInfo(false)
            // The animation source is created only once and reused on later loads.
            if (animationMessage == null) {
                animationMessage = RoomAnimationMessage()
            }
            animationMessage!!.applyPushStrategy(roomInfo!!.pushStrategy,
                    roomId, roomGiftSeq, true, this)
            animationMessage!!.animation.setListener(milinkListener)
        }
        // The info layout starts its own pulling with the same push strategy; a subclass without
        // an info layout skips this.
        if (infoLayout != null) {
            infoLayout!!.startPulling(roomInfo!!.pushStrategy,
                    roomId, roomModel!!, this)
        }
    }

    /**
     * lastSeq is the msgSeq of the last history message; for example, seqs 101, 102, 105 give 105.
     * It stays 0 on failure or on an empty list. The system tip and announcement are added after
     * the history, and only then does pulling start.
     */
    private fun onHistoryPulled(result: DataResult<*>?) {
        if (result == null) return
        var lastSeq: Long = 0
        if (result.isSuccess) {
            if (!CommonUtils.isEmpty((result.data as Room.PullMessageRsp).msgsList)) {
                // The response list is read in arrival order, and its final element supplies the
                // resume point.
                lastSeq = (result.data as Room.PullMessageRsp).msgsList[(result.data as Room.PullMessageRsp).msgsList.size - 1].msgSeq
                LogInfo.log("拉取历史记录成功,lastSeq = $lastSeq")
                messageLayout!!.setHistoryData((result.data as Room.PullMessageRsp).msgsList)
            } else {
                LogInfo.log("拉取历史记录失败,MsgsList is null")
            }
        } else {
            LogInfo.log("拉取历史记录失败,${result.message}")
        }

        //添加系统公告
        if (!TextUtils.isEmpty(roomInfo!!.systemAnnounce)) {
            // The system announcement is added before the room announcement, so it appears first.
            messageLayout!!.addTipMessage(roomInfo!!.systemAnnounce)
        }
        if (!TextUtils.isEmpty(roomInfo!!.announcement)) {
            messageLayout!!.addNoticeMessage(roomInfo!!.announcement)
        }

        // Pulling resumes after the last history message. loadUserInfo(true) then adds the
        // business info to the message list.
        messageLayout!!.pullRoomMessages(roomInfo!!.pushStrategy, this, lastSeq)

        //加载用户和账户等相关信息
        loadUserInfo(true)
    }

    /**
     * The gift stream resumes from the response's latestMsgId, or from 0 if the sync failed.
     */
    private fun onGiftHistoryPulled(result: DataResult<*>?) {
        if (result == null) return
        var lastSeq: Long = 0
        if (result.isSuccess) {
            // The response data is cast to SyncRsp on success only.
            lastSeq = (result.data as ResponsibleMsg.SyncRsp).latestMsgId
            LogInfo.log("拉取礼物历史记录成功,lastSeq = $lastSeq")
        } else {
            LogInfo.log("拉取礼物历史记录失败," + result.message)
        }
        if (animationMessage == null) {
            animationMessage = RoomAnimationMessage()
        }
        animationMessage!!.applyPushStrategy(roomInfo!!.pushStrategy,
                roomId, lastSeq, false, this)
        animationMessage!!.animation.setListener(milinkListener)
    }

    /**
     * 切换推送策略；
     */
    fun onPushStrategy(strategy: Constant.RoomPushStrategy?) {
        // A null strategy leaves all current pulling unchanged.
        if (strategy == null){
            return
        }
        // After a strategy switch, messages restart from sequence 0 and gifts from -1. The
        // animation is only switched if it already exists.
        messageLayout!!.pullRoomMessages(strategy, this, 0L)
        if (animationMessage != null) {
            animationMessage!!.applyPushStrategy(strategy, roomId, -1L, false, this)
            animationMessage!!.animation.setListener(milinkListener)
        }
        if (infoLayout != null) {
            infoLayout!!.startPulling(strategy, roomId, roomModel!!, this)
        }
    }

    private fun showGiftNumberList(numberList: List<Gift.GiftNumbers>?) {
        // Updates are dropped until the popup exists; showGiftNumberPanel seeds a new popup from
        // giftNumbers' current value.
        if (giftNumberPopWindow != null) {
            giftNumberPopWindow!!.setNumbers(numberList)
        }
    }

    private fun setGiftTarget(target: Long?) {
        if (target != null && giftPopWindow != null) {
            giftPopWindow!!.setGoldCoins(target)
        }
    }

    private fun postResult(result: DataResult<*>?) {
        if (result != null) {
            // The data is posted into giftNumbers through a cast to MutableLiveData, which
            // triggers showGiftNumberList. A failure only shows a toast.
            if (result.isSuccess) {
                (room2ViewModel!!.giftNumbers as MutableLiveData<Any?>).postValue(result.data)
            } else {
                toast(result.message)
            }
        }
    }

    protected fun showGiftPanel(user: User.UserInfo?) {
        // The panel is built once and reused. If roomInfo is null on the first call, nothing is
        // shown. Its send results go to showGiftSendResult, and its number button opens
        // showGiftNumberPanel.
        if (giftPopWindow == null && roomInfo != null) {
            giftPopWindow = popManager!!.showGiftPopup(activity, roomId,
                    userId, roomInfo!!.type)
            this.giftPopWindow!!.sendResultLiveData.observe(this, Observer { this.showGiftSendResult(it) })
            this.giftPopWindow!!.choiceNumListener = GiftPopWindow.ChoiceNumListener { showGiftNumberPanel() }
        }
        if (giftPopWindow != null) {
            //获取货币
            rechargeViewModel?.refreshBalance()
            // The balance refresh is requested before the panel shows, so the coin count arrives
            // through setGiftTarget. The seated users come from seatStatusList, and user is passed
            // along as the preselected target.
            this.giftPopWindow!!.showPopupWindow(binding.root, SeatUtils.getSeatUsers(this.seatStatusList), user)
        }
    }

    private fun showGiftSendResult(result: GiftSendResult?) {
        if (result == null) return
        // Success takes precedence and reloads business info without adding a message. A recharge
        // need comes next. Otherwise, a non-empty error message is shown as a toast.
        if (result.successInfo != null) {
            loadUserInfo(false)
            return
        }
        // The insufficient-balance popup is shown in place of any error text.
        if (result.needRecharge) {
            RoomPopManager.showInsufficientBalancePopup(activity)
            return
        }
        val msg = result.errorMessage
        if (!TextUtils.isEmpty(msg))
            toast(msg)
    }

    protected fun loadUserInfo(sendMessage: Boolean) {
        // userId is passed for both parameters, so this loads the current user's own business
        // info.
        room2ViewModel!!.getBusinessInfo(userId, userId)
                .observe(this, Observer { this.onBusinessInfoLoaded(sendMessage, it) })
    }

    private fun onBusinessInfoLoaded(sendMessage: Boolean, result: DataResult<*>?) {
        if (result == null) return
        // A failed request changes nothing and shows nothing.
        if (result.isSuccess) {

            val resultBusiness = result.data as Account.BusinessInfoRsp
            LogInfo.log("NOBILITY_RECHARGE", "再房间内更新用户信息" + result.data)
            UserManager.getInstance().updateBusinessInfo(result.data as Account.BusinessInfoRsp)
            userLevel = resultBusiness.level
            // currentUser must be non-null here. Optional fields are copied only when present,
            // while markCertificate is always overwritten.
            if (resultBusiness.hasLiangNumber()) {
                currentUser!!.liangNumber = resultBusiness.liangNumber
            }
            //认证信息
            currentUser!!.markCertificate = resultBusiness.markCertificate
            //聊天气泡
            if (resultBusiness.hasUserChatBubbleInfo()) {
                currentUser!!.userChatBubbleInfo = resultBusiness.userChatBubbleInfo
            }
            //是否允许GIF头像
            if (resultBusiness.hasEnableGifAvatar()) {
                currentUser!!.enableGifAvatar = resultBusiness.enableGifAvatar
            }
            // The icon shows the opened state when the response carries nobility, and the unopened
            // state otherwise.
            if (nobilityInfoView() != null) {
                if (resultBusiness.hasUserNobility()) {
                    currentUser!!.userNobilityInfo = resultBusiness.userNobility
                    nobilityInfoView()!!.setImageResource(R.drawable.icon_room_opened)
                } else {
                    nobilityInfoView()!!.setImageResource(R.drawable.icon_room_open)
                }
            }
            // The subclass hook runs even when there is no nobility view.
            showBusinessNobility(resultBusiness.hasUserNobility())
            //获取大喇叭
            loadHornInfo()
            // Only the history path passes true, so the business info appears in the message list
            // once per fresh entry.
            if (sendMessage) {
                messageLayout!!.addBusinessInfo(resultBusiness)
            }
            rechargeViewModel?.refreshBalance()
        }
    }

    private fun loadHornInfo() {
        room2ViewModel!!.getUserHornInfo(userId).observe(this, Observer { this.onHornInfoLoaded(it) })
    }

    private fun onHornInfoLoaded(result: DataResult<*>?) {
        if (result == null) return
        if (result.isSuccess) {
            if (inputDialog != null) {
                // The horn info is kept on the input dialog, where HornTipDialog reads it after a
                // failed horn send.
                inputDialog!!.horn = (result.data as Horn.GetUserHornInfoRsp).userHornInfo
            } else {
                LogInfo.log("获取喇叭为空")
            }
        } else {
            LogInfo.log("获取喇叭信息失败")
        }
    }

    /**
     * Also an EventBus subscriber on the main thread. A null user is ignored, and the card always
     * offers the @ action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun showUserPopWindow(info: User.UserInfo?) {
        if (info == null) {
            return
        }
        showUserCard(info, true)
    }

    protected fun showUserCard(info: User.UserInfo, addAtUser: Boolean) {
        // roomInfo must be non-null. The dispatch flag is true only for ROOM_TYPE_DISPATCH, and
        // the role is read from RoomUserStatus when the card opens.
        val target = info.uid
        val pop = UserCardDialog.newInstance(roomId, userId, target,
            roomInfo!!.playType == Constant.RoomPlayType.ROOM_TYPE_DISPATCH,
            RoomUserStatus.INSTANCE.role, addAtUser)
        pop.setCallback(object : UserCardCallback {
            override fun onRefreshGifts() {
                refreshGifts()
            }

            override fun onSendGift(info: User.UserInfo) {
                showGiftPanel(info)
            }

            override fun onSetHost(info: User.UserInfo, admin: Boolean) {
                // admin is the target's current host state, and the request sends its inverse. For
                // example, admin true sends false and, on success, shows host_cancel_success.
                popManager!!.showHostSettingsPopup(activity, admin
                ) { this.updateHost(info, admin) }
            }

            private fun updateHost(info: User.UserInfo, admin: Boolean) {
                roomModel!!.updateHost(userId, roomId,
                        info.uid, !admin)
                        .observe(activity!!, Observer{it -> this.onHostUpdated(admin,it)})
            }

            private fun onHostUpdated(admin: Boolean, rsp: Room.UpdateHostRsp?) {
                // Only retCode 0 shows a toast; any other result, or a null response, is silent.
                if (rsp != null && rsp.retCode == 0) {
                    toast(if (admin) R.string.host_cancel_success else R.string.host_set_success)
                }
            }

            override fun onKickOut(roomId: Long, uid: Long, target: Long) {
                // The kick command is sent only after confirmation, with 48 * 60 * 60 = 172800 as
                // its last argument.
                RoomPopManager.showKickOutPopup(activity) { RoomSignalManager.getInstance().sendUserCommand(roomId, uid, target, Constant.RoomUserCommand.KICKOUT, 48 * 60 * 60) }

                // This log line runs as soon as the popup is shown, whether or not the kick is
                // confirmed.
                LogInfo.log("room 被踢")
            }

            override fun onAtUser(uid: Long, nickname: String) {
                showAtUser(uid, nickname)
            }
        })
        pop.show(fragmentManager)
    }

    protected fun showAnnouncement() {
        if (!isRoomValid) return
        // The dialog title and the empty-announcement toast depend on the concrete subclass.
        // FMRoomFragment is checked first, then SocialRoomFragment, and every other subclass falls
        // to the last branch.
        if (this is FMRoomFragment) {
            // Managers always get the dialog. Other users get it only when the announcement is
            // non-empty.
            if (!RoomUserStatus.INSTANCE.isManager && TextUtils.isEmpty(roomInfo!!.announcement)) {
                toast(R.string.room_show_list_is_null)
            } else {
                RoomPopManager.createRoomNoticeDialog(roomId, userId,
                        getString(R.string.room_show_list),
                        roomInfo!!.announcement).show(fragmentManager!!, "dialog")
            }
        } else if (this is SocialRoomFragment) {
            if (!RoomUserStatus.INSTANCE.isManager && TextUtils.isEmpty(roomInfo!!.announcement)) {
                toast(R.string.star_notice_is_null)
            } else {
                RoomPopManager.createRoomNoticeDialog(roomId, userId,
                        getString(R.string.star_noti_title),
                        roomInfo!!.announcement).show(fragmentManager!!, "dialog")
            }
        } else if (!RoomUserStatus.INSTANCE.isManager && TextUtils.isEmpty(roomInfo!!.announcement)) {
            toast(R.string.room_notice_is_null)
        } else {
            RoomPopManager.createRoomNoticeDialog(roomId, userId,
                    getString(R.string.room_noti_title),
                    roomInfo!!.announcement).show(fragmentManager!!, "dialog")
        }
    }

    protected fun showPublicInput() {
        // Forbidden users get a toast, and no input opens.
        if (RoomUserStatus.INSTANCE.isForbidden) {
            toast(R.string.forbidden)
            return
        }
        // The first argument picks public (true) or private (false) input, and the seat state is
        // read at call time.
        inputDialog!!.showInput(true, isOnSeat())
    }

    protected fun showPrivateInput() {
        if (RoomUserStatus.INSTANCE.isForbidden) {
            toast(R.string.forbidden)
            return
        }
        inputDialog!!.showInput(false, isOnSeat())
    }

    protected fun showAtUser(uid: Long, nickname: String) {
        if (RoomUserStatus.INSTANCE.isForbidden) {
            toast(R.string.forbidden)
            return
        }
        RoomDataReport.report("5.15.0.1.7063", "长按昵称@Ta点击")
        inputDialog!!.showWithAtUser(uid, isOnSeat(), nickname)
    }

    private fun isOnSeat(): Boolean {
        // The seat map is keyed by user id, and currentUser must be non-null when seatInfo and its
        // seat map exist.
        return this.seatInfo != null && this.seatInfo!!.getSeat() != null && this.seatInfo!!.getSeat().containsKey(currentUser!!.id)
    }

    private val isRoomValid: Boolean
        get() {
            // Each call refreshes rootView2 from the binding and shows a toast whenever it returns
            // false.
            rootView2 = binding.root
            if (rootView2 == null || userId <= 0 || roomId <= 0) {
                ToastUtils.showToast("房间信息不能为空")
                return false
            } else if (userId <= 0) {
                ToastUtils.showToast("用户id出错")
                return false
            } else if (roomId <= 0) {
                ToastUtils.showToast("roomId出错")
                return false
            }
            LogInfo.log("showOnlinePop mRootView : " + (rootView2 == null) + " mUid : " + userId + " mRoomId: " + roomId)
            return true
        }

    override fun onDestroyView() {
        super.onDestroyView()
        LogInfo.log("BaseRoomFragment", "onDestroyView")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Release happens in onDestroy rather than onDestroyView.
        releaseResources()
    }

    protected fun showLevelUp(message: PushMsg.LevelUpMessage?) {
        if (message != null) {
            val dialog = LevelUpDialog(activity)
            dialog.show()
            dialog.setData(message)
        }
    }

    protected open fun onLeaveClick() {
        if (this is SocialRoomFragment) {
            // Both confirm paths send the leave signal, stop the room service, and finish the
            // activity, in that order.
            RoomPopManager.showLeaveConfirm(activity, "是否退出星系") { this.leaveSocialRoom() }
        } else {
            popManager!!.showLeaveRoomPopup(activity) { this.leaveRoom() }
        }
    }

    private fun leaveSocialRoom() {
        // The leave signal is sent before the service is stopped and the screen closes.
        RoomSignalManager.getInstance().leaveRoom(roomId, userId)
        stopRoomService()
        activity!!.finish()
    }

    private fun leaveRoom() {
        RoomSignalManager.getInstance().leaveRoom(roomId, userId)
        stopRoomService()
        activity!!.finish()
    }

    protected open fun onDestroyClick() {
        // The foreground service is stopped only once the owner confirms.
        if (this is SocialRoomFragment) {
            RoomPopManager.showDestroyRoomConfirm(activity, "确认解散星系") { this.destroySocialRoom() }
        } else {
            RoomPopManager.showRoomDestroyedPopup(activity) { this.destroyRoom() }
        }
    }

    private fun destroySocialRoom() {
        // The activity is not finished here; onSignalResult finishes it once the destroy command
        // reports code 0.
        stopRoomService()
        RoomSignalManager.getInstance().destroyRoom(roomId, userId)
    }

    private fun destroyRoom() {
        stopRoomService()
        RoomSignalManager.getInstance().destroyRoom(roomId, userId)
    }

    protected fun stopRoomService() {
        // The stop request reaches RoomService as a start intent carrying this action string, and
        // it needs an attached activity.
        val intent = Intent(activity, RoomService::class.java)
        intent.action = "ACTION_STOP_FOREGROUND_SERVICE"
        activity!!.startService(intent)
    }

    open fun releaseResources() {
        // Clearing the singleton listener stops signal results from reaching this destroyed
        // fragment.
        RoomSignalManager.getInstance().listener = null
        RtcSdkManager.INSTANCE.clear()
        RequestSender.getInstance().unregister(PushType.ROOM_PUSH_MESSAGE)
        if (giftAnimationView != null) {
            giftAnimationView!!.release(mActivity)
        }
        if (animationMessage != null) {
            animationMessage!!.animation.stop()
        }
        // The info-layout timer and the ads are released only while a binding exists, since the
        // subclass layouts may depend on it.
        if (binding != null && infoLayout != null) {
            infoLayout!!.stopTimer()
        }

        if (binding != null && adsLayout != null) {
            adsLayout!!.release()
        }
    }

    open fun onRoomUserStatus(status: Room.RealtimeRoomUserStatus?) {
        // The call does nothing while the fragment is detached.
        if (mActivity == null || activity == null) {
            return
        }

        if (messageLayout != null) {
            messageLayout!!.showAtTip()
        }
        // The animation view is created once. Its seat positions come from seatInfo, which must
        // then be non-null whenever the view asks for them.
        if (giftAnimationView == null) {
            giftAnimationView = GiftAnimationView(mActivity)
            // getSeat and getRects are read lazily on each request, so seat changes are picked up
            // without a new setup.
            giftAnimationView!!.setup(mActivity, object : GiftAnimationView.OnSeatStatusListener {
                override fun getSeat(): ArrayMap<Long, Long> {
                    return seatInfo!!.getSeat()
                }

                override fun getRects(): Array<Rect> {
                    return seatInfo!!.getRects()
                }
            })
            giftAnimationView!!.setGiftQueueListener(object : GiftAnimationView.OnGiftQueueListener {

                override fun onQueueOffer(queue: Queue<AnimationPack>) {
                    LogInfo.log("房间拉取 礼物数量： " + queue.size)
                    // An offer that leaves the queue at size 0 asks the animation source for its
                    // next item; a non-empty queue waits. This, together with the seat path in
                    // handleRoomMessage, keeps gift pulling going.
                    if (queue.size == 0 && animationMessage != null) {
                        animationMessage!!.animation.pullNext()
                    }
                }
            })
        }

        // The message layout gets the animation view each time this runs.
        if (messageLayout != null && giftAnimationView != null) {
            messageLayout!!.attachGiftAnimation(giftAnimationView)
        }
        val info = UserManager.getInstance().userInfo
        if (status != null && status.userEntryEffects != null) {
            // A user who is set to invisible does not get their own entry effect.
            if (info.hasInvisible() && info.invisible) {
                return
            }

            if (giftAnimationView != null) {
                giftAnimationView!!.postAnim(AnimationPack(status.userEntryEffects, info))
            }
        }
    }

    fun releaseGiftAnimation() {
        if (giftAnimationView != null) {
            giftAnimationView!!.release(mActivity)
        }
    }

    private fun showGiftNumberPanel() {
        // The popup is built once with the dismiss and number listeners and seeded from
        // giftNumbers' current value. Later updates arrive through showGiftNumberList.
        if (giftNumberPopWindow == null) {
            giftNumberPopWindow = GiftNumberChoicePopWindow(activity)
            giftNumberPopWindow!!.setOnDismissListener(GiftPopDismissListener(this))
            giftNumberPopWindow!!.listener = GiftNumberChoiceListener(this)
            giftNumberPopWindow!!.setNumbers(room2ViewModel!!.giftNumbers.value)
        }
        // Each call toggles the popup between shown and dismissed.
        giftNumberPopWindow!!.showOrDismiss(binding.root)
        // The tracked element id depends on whether the room tab or the other tab of the gift
        // panel is selected.
        giftPopWindow?.let{
            if (it.isRoomTabSelected()) {
                AppEventTrack.getInstance().trackClickElement(null, "5.15.2.1.334")
            } else {
                AppEventTrack.getInstance().trackClickElement(null, "5.15.2.1.336")
            }
        }
    }

    internal fun showCustomGiftNumPop() {
        // Built once; its callback applies the typed number to the gift panel.
        if (customGiftNumPopWindow == null) {
            customGiftNumPopWindow = CustomGiftNumPopWindow(activity)
            customGiftNumPopWindow!!.callback = CustomNumListener(this)
        }
        customGiftNumPopWindow!!.show(binding.root)
    }

    private fun onRequestError(bean: RoomRequest.ErrorBean) {
        LogInfo.log(TAG, "errorBean: " + bean.code + " " + bean.message + " cms: " + bean.command)
        hideLoading()
        // Only connection, parse and server-callback errors act; other types are ignored after the
        // loading view is hidden.
        when (bean.type) {
            RoomRequest.ErrorType.CONNECT_ERROR,
            RoomRequest.ErrorType.PARSEER_ERROR,
            RoomRequest.ErrorType.SERVER_CALLBACK_ERROR -> {
                // Codes 5003 and 6005 close the room with their own toast. Any code of these three
                // types also shows request_failure.
                when (bean.code.toInt()) {
                    5003 -> {//房主的房间被解散了
                        ToastUtils.showToast(R.string.room_destroy)
                        activity!!.finish()
                    }
                    6005 -> {
                        ToastUtils.showToast(R.string.net_work_error_leave_room)
                        activity!!.finish()
                    }
                }

                // This toast is also shown after a 5003 or 6005 has already finished the activity.
                toast(R.string.request_failure)
            }
            else -> {
            }
        }
    }

}
