/*
 * Serves the nobility pages from a list that addFragments fills. With this behaviour, only the
 * shown page's fragment is resumed.
 */
package com.valletro.aphrodite.pay.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.valletro.aphrodite.chat.nobility.NobilityInfoFragment

/** The nobility tiers' pages; a page's title is its tier's name. */
class NobilityInfoPageAdapter(fm: FragmentManager) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val fragments = mutableListOf<NobilityInfoFragment>()

    /** Replaces the pages. */
    fun addFragments(list: List<NobilityInfoFragment>) {
        // Clearing first makes a later call replace the pages instead of appending to them.
        fragments.clear()
        fragments.addAll(list)
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * Null when the fragment has no product or the product has no nobility info.
     */
    override fun getPageTitle(position: Int): CharSequence? = fragments[position].product?.nobilityInfo?.nobilityName
}
