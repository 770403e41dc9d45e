package com.valletro.aphrodite.chat.room2.fragment

import android.widget.ImageView
import com.aphrodite.model.pb.Seat
import com.aphrodite.model.pb.User
import com.valletro.aphrodite.chat.R
import com.valletro.aphrodite.chat.room.view.message.RoomMessageLayout
import com.valletro.aphrodite.chat.room2.view.RoomAdsLayout
import com.valletro.aphrodite.chat.room2.view.RoomInfoLayout
import com.valletro.aphrodite.common.data.manager.UserManager
import com.valletro.aphrodite.common.data.model.room.EmojiBean
import com.valletro.aphrodite.room.signal.RoomUserStatus
import com.valletro.aphrodite.room.signal.agora.RtcSdkManager
import com.xiaomi.gamecenter.sdk.RoomBlindDateBinding
import com.xiaomi.gamecenter.sdk.ChatRoomFloatingManager
import com.xiaomi.gamecenter.sdk.CurrentRoomCache
import com.xiaomi.gamecenter.sdk.FloatingRoomWindowManger
import com.xiaomi.gamecenter.sdk.SeatInfoProvider
/**
 * The blind-date room: its seats, info, messages, activities and bottom bar.
 */
class BlindDateFragment : BaseRoomFragment<RoomBlindDateBinding>() {

    override fun getLayoutId(): Int = R.layout.room_fragment_blind_date

    override val themeRes: Int
        get() = 0

    override val messageLayout: RoomMessageLayout?
        get() = binding?.roomMessageLayout

    override val infoLayout: RoomInfoLayout?
        get() = binding?.blindRoomInfoLayout

    override val adsLayout: RoomAdsLayout?
        get() = binding?.roomAdsLayout

    override val seatInfo: SeatInfoProvider?
        get() = null

    /** The seats' statuses are kept by the seat layout, not here. */
    override val seatStatusList: List<Seat.SeatStatus>
        get() = emptyList()

    override fun nobilityInfoView(): ImageView? = binding?.ivNobility

    override fun initRoom() {
        infoLayout?.setRoomInfo(roomInfo!!, infoLayoutCallback)
    }

    override fun setListener() {
        super.setListener()
        binding.speakSomethingTv.setOnClickListener { showPublicInput() }
        binding.speakEmojiIv.setOnClickListener { showPrivateInput() }
        binding.roomBottomButtons.giftBtn.setOnClickListener { showGiftPanel(null) }
    }

    /** Shows the sent text at once, as the user's own message. */
    override fun sendMessage(msg: String, info: User.UserInfo?) {
        messageLayout?.addUserMessage(msg, userLevel, UserManager.getInstance().userInfo)
    }

    override fun onEmojiSend(bean: EmojiBean) {
        messageLayout?.addEmojiMessage(bean, currentUser, userLevel)
    }

    /** A lost connection mutes the user's microphone; its return restores what the user chose. */
    override fun onAudioStateChanged(outputMute: Boolean) {
        if (RoomUserStatus.INSTANCE.isOnSeat) {
            RtcSdkManager.INSTANCE.muteLocalAudio(!outputMute || !RoomUserStatus.INSTANCE.isSpeak)
        }
    }

    /** The room's info carries no income state, so the menu always offers to open it. */
    override fun isIncomeOpen(): Boolean = false

    /**
     * Leaves the screen but not the room: its messages and seqs are kept for coming back, and
     * the room service keeps running.
     */
    override fun minimizeRoom() {
        val cache = CurrentRoomCache.getInstance()
        cache.clear()
        cache.roomId = roomId
        messageLayout?.let {
            cache.messages.addAll(it.lists)
            cache.messageSeq = it.seq
        }
        cache.giftSeq = animationMessage?.animation?.seq ?: -1L
        ChatRoomFloatingManager.getInstance().minimize(roomId, cache.messages, cache.messageSeq, cache.giftSeq)
        FloatingRoomWindowManger.getInstance().show(roomInfo)
        activity?.finish()
    }

    /** Back minimises the room. */
    override fun refreshRoom() {
        minimizeRoom()
    }

    override fun refreshGifts() {
        rechargeViewModel?.refreshBalance()
    }
}
