/*
 * Fills the base page as type 1 with each answer's framesList, one User.UserImageFrame per row. It
 * does not override preview, so picking a frame only sets the name and the buy button.
 */
package com.valletro.aphrodite.ui.user.dress.fragment

import com.aphrodite.model.pb.DressupStore
import com.aphrodite.model.pb.User
import com.valletro.aphrodite.R
import com.valletro.aphrodite.ui.user.dress.adapter.DressUpAvatarAdapter
import com.xiaomi.gamecenter.sdk.ahz

/** The avatar frames of the dress-up store. */
class DressUpAvatarFragment : BaseDressUpStoreFragment<User.UserImageFrame, ahz>(1, R.layout.fragment_dressup_store_avatar) {
    override val adapter = DressUpAvatarAdapter()
    override fun items(rsp: DressupStore.GetDressUpListRsp): List<User.UserImageFrame> = rsp.framesList
    /**
     * This name must equal the goods' name, as ownership and price are looked up by it.
     */
    override fun nameOf(item: User.UserImageFrame): String = item.name
    override fun isWearing(item: User.UserImageFrame) = item.isWearing
    override fun recycler() = binding.h
    override fun buyView() = binding.g
    override fun loadingView() = binding.e
    override fun nameView() = binding.j
}
