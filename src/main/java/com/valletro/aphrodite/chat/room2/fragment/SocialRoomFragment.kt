/*
 * Fills in PlayTypeRoomFragment for the social layout. Only the message and info views come from
 * this binding. The ads view and the nobility view are always null, so the base class gets
 * neither. setListener keeps the base listeners and adds taps: the subtitle opens public input,
 * the background image private input, the title the announcement, and the gift button the gift
 * panel with null. It needs the binding to be set.
 */
package com.valletro.aphrodite.chat.room2.fragment

import android.widget.ImageView
import com.valletro.aphrodite.chat.R
import com.valletro.aphrodite.chat.room.view.message.RoomMessageLayout
import com.valletro.aphrodite.chat.room2.view.RoomAdsLayout
import com.valletro.aphrodite.chat.room2.view.RoomInfoLayout
import com.xiaomi.gamecenter.sdk.SocialRoomBinding
/**
 * The social (galaxy) room: its seat area, info, messages and bottom bar.
 */
class SocialRoomFragment : PlayTypeRoomFragment<SocialRoomBinding>() {

    override fun getLayoutId(): Int = R.layout.room_fragment_social

    override val messageLayout: RoomMessageLayout?
        get() = binding?.messageLayout

    override val infoLayout: RoomInfoLayout?
        get() = binding?.infoLayout

    override val adsLayout: RoomAdsLayout?
        get() = null

    override fun nobilityInfoView(): ImageView? = null

    override fun setListener() {
        super.setListener()
        binding.subtitleText.setOnClickListener { showPublicInput() }
        binding.backgroundImage.setOnClickListener { showPrivateInput() }
        binding.titleText.setOnClickListener { showAnnouncement() }
        binding.bottomButtons.giftBtn.setOnClickListener { showGiftPanel(null) }
    }
}
