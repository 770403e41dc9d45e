/*
 * Fills in PlayTypeRoomFragment for the FM layout. The message, info and ads views come from this
 * binding, and the cover image serves as the nobility view; all of them are null while the binding
 * is null. setListener keeps the base listeners and adds taps: the subtitle opens public input,
 * the background image private input, the title the announcement, and the gift button the gift
 * panel with null. It needs the binding to be set.
 */
package com.valletro.aphrodite.chat.room2.fragment

import android.widget.ImageView
import com.valletro.aphrodite.chat.R
import com.valletro.aphrodite.chat.room.view.message.RoomMessageLayout
import com.valletro.aphrodite.chat.room2.view.RoomAdsLayout
import com.valletro.aphrodite.chat.room2.view.RoomInfoLayout
import com.xiaomi.gamecenter.sdk.RoomFullBinding
/**
 * The FM (broadcast) room: the host's seat, info, messages, activities and bottom bar.
 */
class FMRoomFragment : PlayTypeRoomFragment<RoomFullBinding>() {

    override fun getLayoutId(): Int = R.layout.room_fragment_fm

    override val messageLayout: RoomMessageLayout?
        get() = binding?.messageLayout

    override val infoLayout: RoomInfoLayout?
        get() = binding?.infoLayout

    override val adsLayout: RoomAdsLayout?
        get() = binding?.adsLayout

    override fun nobilityInfoView(): ImageView? = binding?.coverImage

    override fun setListener() {
        super.setListener()
        binding.subtitleText.setOnClickListener { showPublicInput() }
        binding.backgroundImage.setOnClickListener { showPrivateInput() }
        binding.titleText.setOnClickListener { showAnnouncement() }
        binding.bottomButtons.giftBtn.setOnClickListener { showGiftPanel(null) }
    }
}
