/*
 * Fills the room hooks of BaseRoomFragment for play-type rooms: there is no theme, no seat info
 * provider and an empty seat-status list. The work goes through infoLayout, messageLayout and
 * animationMessage. Text and emoji the user sends are added straight to the message layout.
 * Minimising moves the message list, its seq and the gift animation seq into CurrentRoomCache and
 * hands them to the floating managers. It then finishes the activity, so the room carries on in a
 * floating window.
 */
package com.valletro.aphrodite.chat.room2.fragment

import androidx.databinding.ViewDataBinding
import com.aphrodite.model.pb.Seat
import com.aphrodite.model.pb.User
import com.valletro.aphrodite.common.data.manager.UserManager
import com.valletro.aphrodite.common.data.model.room.EmojiBean
import com.valletro.aphrodite.room.signal.RoomUserStatus
import com.valletro.aphrodite.room.signal.agora.RtcSdkManager
import com.xiaomi.gamecenter.sdk.ChatRoomFloatingManager
import com.xiaomi.gamecenter.sdk.CurrentRoomCache
import com.xiaomi.gamecenter.sdk.FloatingRoomWindowManger
import com.xiaomi.gamecenter.sdk.SeatInfoProvider
/**
 * What the play-type room fragments share: messages, emoji, the microphone on a lost
 * connection, minimising and the gift balance. Each names its own layout and views.
 */
abstract class PlayTypeRoomFragment<T : ViewDataBinding> : BaseRoomFragment<T>() {

    override val themeRes: Int
        get() = 0

    override val seatInfo: SeatInfoProvider?
        get() = null

    /** The seats' statuses are kept by the seat layout, not here. */
    override val seatStatusList: List<Seat.SeatStatus>
        get() = emptyList()

    override fun initRoom() {
        // The `!!` requires roomInfo to be set before initRoom runs; a null roomInfo throws
        // NullPointerException here.
        infoLayout?.setRoomInfo(roomInfo!!, infoLayoutCallback)
    }

    /** Shows the sent text at once, as the user's own message. */
    override fun sendMessage(msg: String, info: User.UserInfo?) {
        // The message is shown with the current user from UserManager; the info argument is not
        // read.
        messageLayout?.addUserMessage(msg, userLevel, UserManager.getInstance().userInfo)
    }

    override fun onEmojiSend(bean: EmojiBean) {
        messageLayout?.addEmojiMessage(bean, currentUser, userLevel)
    }

    /** A lost connection mutes the user's microphone; its return restores what the user chose. */
    override fun onAudioStateChanged(connected: Boolean) {
        if (RoomUserStatus.INSTANCE.isOnSeat) {
            // Only a user on a seat is affected. With isSpeak true, a lost connection mutes (true)
            // and a restored connection unmutes (false). With isSpeak false, the microphone stays
            // muted either way.
            RtcSdkManager.INSTANCE.muteLocalAudio(!connected || !RoomUserStatus.INSTANCE.isSpeak)
        }
    }

    /** The income state the server gave with the room, as the menu's open and close answers left it. */
    override fun isIncomeOpen(): Boolean = roomInfo?.incomeOpen == true

    /**
     * Leaves the screen but not the room: its messages and seqs are kept for coming back, and
     * the room service keeps running.
     */
    override fun minimizeRoom() {
        val cache = CurrentRoomCache.getInstance()
        // The cache is cleared before it is filled, so no messages from an earlier minimised room
        // stay under this room's id.
        cache.clear()
        cache.roomId = roomId
        messageLayout?.let {
            cache.messages.addAll(it.lists)
            cache.messageSeq = it.seq
        }
        // -1 is used when there is no animation layout or no animation to read a seq from.
        cache.giftSeq = animationMessage?.animation?.seq ?: -1L
        ChatRoomFloatingManager.getInstance().minimize(roomId, cache.messages, cache.messageSeq, cache.giftSeq)
        FloatingRoomWindowManger.getInstance().show(roomInfo)
        // The activity is finished last, after the cache and the floating window already hold the
        // room.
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
