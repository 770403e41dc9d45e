/*
 * Fills the base page as type 4 with each answer's mountsList, one Dressup.UserMountInfo per row.
 * It does not override preview, so picking a mount only sets the name and the buy button.
 */
package com.valletro.aphrodite.ui.user.dress.fragment

import com.aphrodite.model.pb.Dressup
import com.aphrodite.model.pb.DressupStore
import com.valletro.aphrodite.R
import com.valletro.aphrodite.ui.user.dress.adapter.DressUpMountAdapter
import com.xiaomi.gamecenter.sdk.aic

/** The mounts of the dress-up store. */
class DressUpMountFragment : BaseDressUpStoreFragment<Dressup.UserMountInfo, aic>(4, R.layout.fragment_dressup_store_mount) {
    override val adapter = DressUpMountAdapter()
    override fun items(rsp: DressupStore.GetDressUpListRsp): List<Dressup.UserMountInfo> = rsp.mountsList
    /**
     * mountName is the key into the goods map, so it must match the goods' name.
     */
    override fun nameOf(item: Dressup.UserMountInfo): String = item.mountName
    override fun isWearing(item: Dressup.UserMountInfo) = item.isWearing
    override fun recycler() = binding.g
    override fun buyView() = binding.f
    override fun loadingView() = binding.e
    override fun nameView() = binding.i
}
