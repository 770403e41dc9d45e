/*
 * Fills the base page as type 3 with each answer's effectsList, one Dressup.UserEffectsInfo per
 * row. Unlike the frame, bubble and mount pages, it overrides preview to show the picked effect.
 */
package com.valletro.aphrodite.ui.user.dress.fragment

import com.aphrodite.model.pb.Dressup
import com.aphrodite.model.pb.DressupStore
import com.valletro.aphrodite.R
import com.valletro.aphrodite.ui.user.dress.adapter.DressUpEffectsAdapter
import com.xiaomi.gamecenter.sdk.aib

/** The entry effects of the dress-up store. */
class DressUpEffectsFragment : BaseDressUpStoreFragment<Dressup.UserEffectsInfo, aib>(3, R.layout.fragment_dressup_store_entereffect) {
    override val adapter = DressUpEffectsAdapter()
    override fun items(rsp: DressupStore.GetDressUpListRsp): List<Dressup.UserEffectsInfo> = rsp.effectsList
    override fun nameOf(item: Dressup.UserEffectsInfo): String = item.effectsName
    override fun isWearing(item: Dressup.UserEffectsInfo) = item.isWearing
    override fun recycler() = binding.h
    override fun buyView() = binding.f
    override fun loadingView() = binding.e
    override fun nameView() = binding.j
    /**
     * Runs from showSelected each time a row is picked or the list reloads, passing effectsBgUrl
     * to setImageURI.
     */
    override fun preview(item: Dressup.UserEffectsInfo) = binding.i.setImageURI(item.effectsBgUrl)
}
