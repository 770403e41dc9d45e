/*
 * Handles choices from the gift-number popup: each choice first dismisses it. The custom entry
 * opens the custom-number popup, and a preset count sets the gift panel's count and tracks a click
 * per tab.
 */
package com.valletro.aphrodite.chat.room2.fragment

import com.aphrodite.model.pb.Gift
import com.valletro.aphrodite.event.AppEventTrack
import com.valletro.aphrodite.gift.view.GiftNumberChoicePopWindow

internal class GiftNumberChoiceListener(private val fragment: BaseRoomFragment<*>) : GiftNumberChoicePopWindow.NumberChoiceListener {

    override fun onCustomNumberClick() {
        fragment.giftNumberPopWindow!!.dismiss()
        fragment.showCustomGiftNumPop()
    }

    override fun onNumberSelected(number: Gift.GiftNumbers?) {
        fragment.giftNumberPopWindow!!.dismiss()
        // A null preset, a count of 0 or less, or a missing gift panel leaves the count unchanged.
        if (number != null && number.count > 0 && fragment.giftPopWindow != null) {
            fragment.giftPopWindow!!.setGiftCount(number.count)
            if (fragment.giftPopWindow!!.isRoomTabSelected()) {
                AppEventTrack.getInstance().trackClickElement("房间页礼物面板礼物tab数量选择按钮点击", "5.15.2.1.358")
            } else {
                AppEventTrack.getInstance().trackClickElement("房间页礼物面板背包tab数量选择按钮点击", "5.15.2.1.356")
            }
        }
    }

}
