/*
 * Extends PlayTypeRoomFragment for the order layout and serves as both its OrderSeatListener and
 * its MicRoomListener. initRoom() sets up the shared MicRoomManager with this room and this
 * listener, then binds the seat layout to the room model, that manager and the bottom controls.
 * Most seat signals end in refreshSeats(), and a pushed queue index goes to RoomUserStatus. An
 * invite opens a popup whose answer goes back through the manager, and a kick-out of this user
 * closes the screen. releaseResources() detaches the manager callback and releases the seat
 * layout.
 */
package com.valletro.aphrodite.chat.room2.fragment

import android.widget.ImageView
import com.aphrodite.model.pb.Seat
import com.aphrodite.model.pb.User
import com.valletro.aphrodite.chat.R
import com.valletro.aphrodite.chat.room.view.message.RoomMessageLayout
import com.valletro.aphrodite.chat.room.view.popview.RoomPopManager
import com.valletro.aphrodite.chat.room2.view.RoomAdsLayout
import com.valletro.aphrodite.chat.room2.view.RoomInfoLayout
import com.valletro.aphrodite.room.signal.RoomUserStatus
import com.xiaomi.gamecenter.sdk.OrderRoomBinding
import com.xiaomi.gamecenter.sdk.SeatInfoProvider
import com.xiaomi.gamecenter.sdk.MicRoomListener
import com.xiaomi.gamecenter.sdk.MicRoomManager
import com.xiaomi.gamecenter.sdk.OrderSeatListener
import com.aphrodite.model.pb.Constant
import com.aphrodite.model.pb.PushMsg
/**
 * The dispatch (order) room: the boss and host seats with their apply queues, the order in
 * progress, info, messages, activities and bottom bar.
 */
class OrderRoomFragment : PlayTypeRoomFragment<OrderRoomBinding>(), OrderSeatListener, MicRoomListener {

    override fun getLayoutId(): Int = R.layout.room_fragment_order

    override val messageLayout: RoomMessageLayout?
        get() = binding?.messageLayout

    override val infoLayout: RoomInfoLayout?
        get() = binding?.infoLayout

    override val adsLayout: RoomAdsLayout?
        get() = binding?.adsLayout

    /**
     * The seat layout also serves as the base class's seat information source.
     */
    override val seatInfo: SeatInfoProvider?
        get() = binding?.seatManagerLayout

    /** The seats' statuses, as the seat layout keeps them. */
    override val seatStatusList: List<Seat.SeatStatus>
        get() = binding?.seatManagerLayout?.items?.mapNotNull { it.seat } ?: emptyList()

    override fun nobilityInfoView(): ImageView? = binding?.imageView

    override fun initRoom() {
        super.initRoom()
        // The manager is initialised first, so the instance passed to bindRoom already holds this
        // room and listener.
        MicRoomManager.getInstance().init(roomInfo, userId, this)
        // roomModel!! and roomInfo!! throw if the base initRoom left them null; the viewer's role
        // is passed as its enum number.
        binding.seatManagerLayout.bindRoom(this, this, roomModel!!, MicRoomManager.getInstance(), binding.root,
                binding.wheatButton, binding.countText, binding.bottomButtons, roomId, userId,
                RoomUserStatus.INSTANCE.role.number)
        binding.seatManagerLayout.setRoomInfo(roomInfo!!)
    }

    override fun setListener() {
        super.setListener()
        binding.subtitleText.setOnClickListener { showPublicInput() }
        binding.backgroundImage.setOnClickListener { showPrivateInput() }
        binding.titleText.setOnClickListener { showAnnouncement() }
        binding.bottomButtons.giftBtn.setOnClickListener { showGiftPanel(null) }
    }

    override fun releaseResources() {
        super.releaseResources()
        // Clearing the callback stops the shared singleton from calling into this fragment after
        // it is released.
        MicRoomManager.getInstance().callback = null
        binding?.seatManagerLayout?.release()
    }

    // ---- the seats (OrderSeatListener) ----

    override fun onRotate(needRotate: Boolean) {
    }

    override fun onSeatStateChanged(seated: Boolean, hostSeat: Boolean) {
        // The speak flag is read from RoomUserStatus; hostSeat is not used here.
        binding?.bottomButtons?.setSeatState(seated, RoomUserStatus.INSTANCE.isSpeak)
    }

    override fun showUserInfo(user: User.UserInfo) {
        showUserPopWindow(user)
    }

    // ---- seat signals (MicRoomListener) ----

    override fun onApplyQueue(index: Long) {
        // The pushed queue position goes into the same shared status that the request dialog
        // writes.
        RoomUserStatus.INSTANCE.updateRequestApplyIndex(index)
    }

    override fun onJoinSeat(roomId: Long) {
        // Join, leave, state change, refresh, close, apply result and reset all just reload the
        // seats in the layout.
        binding?.seatManagerLayout?.refreshSeats()
    }

    override fun onLeaveSeat() {
        binding?.seatManagerLayout?.refreshSeats()
    }

    /** An invitation to a seat: taking it or refusing it is answered to the server. */
    override fun onInviteSeat(seat: PushMsg.InviteSeat) {
        // When popManager is null, no popup opens and no answer is sent.
        popManager?.showInviteRequestPopup(activity, object : RoomPopManager.RequestCallback2 {
            override fun onConfirm() {
                // Confirm and cancel differ only in the third argument: false for confirm and true
                // for cancel.
                MicRoomManager.getInstance().replyInviteSeat(seat.positionId, userId, false, seat)
            }

            override fun onCancel() {
                MicRoomManager.getInstance().replyInviteSeat(seat.positionId, userId, true, seat)
            }
        })
    }

    override fun onSeatStateChanged() {
        binding?.seatManagerLayout?.refreshSeats()
    }

    override fun onSeatRefresh() {
        binding?.seatManagerLayout?.refreshSeats()
    }

    override fun onSeatClosed() {
        binding?.seatManagerLayout?.refreshSeats()
    }

    /** A kick-out of this user closes the room screen. */
    override fun onUserCommandSetting(setting: PushMsg.UserCommandSetting) {
        // Only a KICKOUT aimed at this user acts; other commands, and kick-outs of other users,
        // are ignored.
        if (setting.uid == userId && setting.command == Constant.RoomUserCommand.KICKOUT) {
            toast(R.string.be_kickout)
            // The room service is stopped before the activity finishes.
            stopRoomService()
            activity?.finish()
        }
    }

    override fun onSeatApplyResult(result: PushMsg.SeatApplyResult) {
        binding?.seatManagerLayout?.refreshSeats()
    }

    override fun onApplyAction(code: Int) {
    }

    override fun onSeatReset() {
        binding?.seatManagerLayout?.refreshSeats()
    }

    override fun onAttraction(message: PushMsg.AttractionMessage) {
        // Attraction messages are passed to the seat layout unchanged.
        binding?.seatManagerLayout?.onAttractionMessage(message)
    }
}
