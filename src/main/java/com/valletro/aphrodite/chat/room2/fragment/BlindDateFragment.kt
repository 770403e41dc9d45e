/*
 * Fills in PlayTypeRoomFragment for the blind-date layout. The overridden properties point the
 * base class at this binding's message, info and ads views and at the nobility image; each is null
 * while the binding is null. setListener keeps the base listeners, then makes the speak text open
 * public input, the emoji icon open private input and the gift button open the gift panel with
 * null. It uses binding directly, so it only runs once the binding exists.
 */
package com.valletro.aphrodite.chat.room2.fragment

import android.widget.ImageView
import com.valletro.aphrodite.chat.R
import com.valletro.aphrodite.chat.room.view.message.RoomMessageLayout
import com.valletro.aphrodite.chat.room2.view.RoomAdsLayout
import com.valletro.aphrodite.chat.room2.view.RoomInfoLayout
import com.xiaomi.gamecenter.sdk.RoomBlindDateBinding
/**
 * The blind-date room: its seats, info, messages, activities and bottom bar.
 */
class BlindDateFragment : PlayTypeRoomFragment<RoomBlindDateBinding>() {

    override fun getLayoutId(): Int = R.layout.room_fragment_blind_date

    override val messageLayout: RoomMessageLayout?
        get() = binding?.roomMessageLayout

    override val infoLayout: RoomInfoLayout?
        get() = binding?.blindRoomInfoLayout

    override val adsLayout: RoomAdsLayout?
        get() = binding?.roomAdsLayout

    override fun nobilityInfoView(): ImageView? = binding?.ivNobility

    override fun setListener() {
        super.setListener()
        binding.speakSomethingTv.setOnClickListener { showPublicInput() }
        binding.speakEmojiIv.setOnClickListener { showPrivateInput() }
        binding.roomBottomButtons.giftBtn.setOnClickListener { showGiftPanel(null) }
    }
}
