/*
 * Fills the base page as type 2 with each answer's bubblesList, one User.UserChatBubbleInfo per
 * row. It does not override preview, so picking a bubble only sets the name and the buy button.
 */
package com.valletro.aphrodite.ui.user.dress.fragment

import com.aphrodite.model.pb.DressupStore
import com.aphrodite.model.pb.User
import com.valletro.aphrodite.R
import com.valletro.aphrodite.ui.user.dress.adapter.DressUpBubbleAdapter
import com.xiaomi.gamecenter.sdk.aia

/** The chat bubbles of the dress-up store. */
class DressUpBubbleFragment : BaseDressUpStoreFragment<User.UserChatBubbleInfo, aia>(2, R.layout.fragment_dressup_store_bubble) {
    override val adapter = DressUpBubbleAdapter()
    override fun items(rsp: DressupStore.GetDressUpListRsp): List<User.UserChatBubbleInfo> = rsp.bubblesList
    /**
     * bubbleName is the key into the goods map, so it must match the goods' name.
     */
    override fun nameOf(item: User.UserChatBubbleInfo): String = item.bubbleName
    override fun isWearing(item: User.UserChatBubbleInfo) = item.isWearing
    override fun recycler() = binding.g
    override fun buyView() = binding.f
    override fun loadingView() = binding.e
    override fun nameView() = binding.i
}
