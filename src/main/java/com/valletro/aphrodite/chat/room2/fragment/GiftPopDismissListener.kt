/*
 * When the gift-number popup closes, resets the end drawable of the gift panel's count text to the
 * closed-state background. The fragment must still be attached to an activity.
 */
package com.valletro.aphrodite.chat.room2.fragment

import android.widget.PopupWindow
import com.valletro.aphrodite.gift.R

internal class GiftPopDismissListener(private val fragment: BaseRoomFragment<*>) : PopupWindow.OnDismissListener {

    override fun onDismiss() {
        if (fragment.giftPopWindow != null) {
            val popWindow = fragment.giftPopWindow!!
            val gold_coin = this.fragment.activity!!.resources
                .getDrawable(R.drawable.gift_give_gradient_bg_closed)
            if (popWindow.countTextView != null) {
                popWindow.countTextView!!.setCompoundDrawablesWithIntrinsicBounds(null, null, gold_coin, null)
            }
        }
    }
}
