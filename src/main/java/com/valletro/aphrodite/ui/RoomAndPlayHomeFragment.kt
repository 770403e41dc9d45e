/*
 * Hosts a swipeable pager with a room tab, a play tab and a search button. Selecting a page
 * restyles the two tab labels, and tapping a label moves the pager, which fires the page listener
 * and restyles them again. When ConstantsChannel.isDismissPeiwanChannel() is true, the play tab is
 * hidden and the adapter reports a single page, so only the room page exists. Views are reached
 * through synthetic accessors on requireView(), so they are only usable between onViewCreated and
 * onDestroyView.
 */
package com.valletro.aphrodite.ui

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.valletro.aphrodite.R
import com.valletro.aphrodite.common.ConstantsChannel
import com.valletro.aphrodite.common.base.BaseFragment
import com.valletro.aphrodite.ui.home.HomeFragment
import com.valletro.aphrodite.ui.room.ui.RoomFragment
import com.valletro.aphrodite.ui.search.SearchActivity

import kotlinx.android.synthetic.main.fragment_room_and_play_home.view.*

class RoomAndPlayHomeFragment : BaseFragment() {
    companion object {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_room_and_play_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Uses childFragmentManager so the page fragments are nested under this fragment.
        requireView().viewPager.adapter = RoomAndPlayHomeAdapter(childFragmentManager)
        requireView().viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                changeTabSelected(position)
            }
        })
        // The page listener is not called for the initial page, so the first tab is styled here
        // directly.
        changeTabSelected(0)
        requireView().tvTabRoom.setOnClickListener {
            requireView().viewPager.setCurrentItem(0, true)
        }
        requireView().tvTabPlay.setOnClickListener {
            requireView().viewPager.setCurrentItem(1, true)
        }
        requireView().ivSearch.setOnClickListener {
            // The click is tracked before the search screen is opened.
            trackClick("搜索按钮点击", "5.49.0.1.672")
            startActivity(Intent(requireActivity(), SearchActivity::class.java))
        }
        // This must agree with getCount: hiding the tab matches the adapter's single page, so page
        // 1 can never be reached.
        requireView().tvTabPlay.visibility = if (ConstantsChannel.isDismissPeiwanChannel()) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    // The selected tab gets the larger view_dimen_66 size in color_black, and the other gets
    // view_dimen_48 in color_black_p70. Position 0 selects the room tab, and any other position
    // selects the play tab.
    private fun changeTabSelected(position: Int) {
        if (position == 0) {
            with(requireView().tvTabRoom) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.view_dimen_66))
                setTextColor(ContextCompat.getColor(mActivity, R.color.color_black))
            }
            requireView().tvTabPlay.apply {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.view_dimen_48))
                setTextColor(ContextCompat.getColor(mActivity, R.color.color_black_p70))
            }
        } else {
            with(requireView().tvTabRoom) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.view_dimen_48))
                setTextColor(ContextCompat.getColor(mActivity, R.color.color_black_p70))
            }
            requireView().tvTabPlay.apply {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.view_dimen_66))
                setTextColor(ContextCompat.getColor(mActivity, R.color.color_black))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Builds page fragments on demand. Position 1 is HomeFragment, shown under the play tab, and
    // every other position is RoomFragment.
    class RoomAndPlayHomeAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return when (position) {
                1 -> HomeFragment.newInstance()
                else -> RoomFragment.newInstance()
            }
        }

        /**
         * Re-checks the channel on each call and returns 1 for dismissed channels, otherwise 2.
         */
        override fun getCount(): Int {
            return if (ConstantsChannel.isDismissPeiwanChannel()) {
                1
            } else {
                2
            }
        }
    }
}
