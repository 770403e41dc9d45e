/*
 * Hosts the store's pages in a ViewPager under a TabLayout. The tab count and names come from the
 * dress_up_store_tabs string array, and each position maps to a fixed page type. The pages get the
 * activity-wide DressUpStoreViewModel through requireActivity, so they share one instance. start
 * opens it with a plain explicit intent.
 */
package com.valletro.aphrodite.ui.user.dress

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.valletro.aphrodite.R
import com.valletro.aphrodite.common.base.BaseViewDataActivity
import com.valletro.aphrodite.databinding.ActivityDressupStoreBinding
import com.valletro.aphrodite.ui.user.dress.fragment.DressUpAvatarFragment
import com.valletro.aphrodite.ui.user.dress.fragment.DressUpBubbleFragment
import com.valletro.aphrodite.ui.user.dress.fragment.DressUpEffectsFragment
import com.valletro.aphrodite.ui.user.dress.fragment.DressUpMountFragment

/**
 * The dress-up store: avatar frames, chat bubbles, entry effects and mounts, one tab each.
 */
class DressUpStoreActivity : BaseViewDataActivity<ActivityDressupStoreBinding>() {
    override fun getLayoutResId() = R.layout.activity_dressup_store

    override fun initView() {
        val titles = resources.getStringArray(R.array.dress_up_store_tabs)
        val pager = findViewById<ViewPager>(R.id.vp_dressup)
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the shown page reaches RESUMED; the
        // others stay STARTED.
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = titles.size
            override fun getPageTitle(position: Int) = titles[position]
            // The page order must follow the titles array; positions 0 to 2 are fixed, and every
            // later position gives a mount page.
            override fun getItem(position: Int): Fragment = when (position) {
                0 -> DressUpAvatarFragment()
                1 -> DressUpBubbleFragment()
                2 -> DressUpEffectsFragment()
                else -> DressUpMountFragment()
            }
        }
        // setupWithViewPager builds one tab per page and names it from getPageTitle, so tabs and
        // pages stay in step.
        findViewById<TabLayout>(R.id.tab_dressup).setupWithViewPager(pager)
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, DressUpStoreActivity::class.java))
        }
    }
}
