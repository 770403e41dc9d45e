/*
 * Applies the number typed in the custom gift-count popup as the gift panel's count, and tracks a
 * click for whichever tab is selected.
 */
package com.valletro.aphrodite.chat.room2.fragment

import com.valletro.aphrodite.chat.room.view.popview.CustomGiftNumPopWindow
import com.valletro.aphrodite.event.AppEventTrack

internal class CustomNumListener(private val fragment: BaseRoomFragment<*>) : CustomGiftNumPopWindow.CustomNumCallback {
    override fun onNumber(number: Int?) {
        // A null number, or a gift panel that does not exist yet, leaves everything unchanged.
        if (number != null && fragment.giftPopWindow != null) {
            fragment.giftPopWindow!!.setGiftCount(number.toInt())
            if (fragment.giftPopWindow!!.isRoomTabSelected()) {
                AppEventTrack.getInstance().trackClickElement("房间页礼物面板礼物tab输入框确定按钮点击", "5.15.2.1.353")
            } else {
                AppEventTrack.getInstance().trackClickElement("房间页礼物面板背包tab输入框确定按钮点击", "5.15.2.1.355")
            }
        }
    }
}
