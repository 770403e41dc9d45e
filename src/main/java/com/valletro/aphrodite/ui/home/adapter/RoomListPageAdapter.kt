/*
 * Builds one pager page per pair given to setList: the first element is the tab title, and the
 * second supplies the type id for the page's fragment.
 */
package com.valletro.aphrodite.ui.home.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.aphrodite.model.pb.Feed
import com.valletro.aphrodite.ui.room.ui.RoomTabFragment

/** One page a room type, titled with the type's name, each page listing that type's rooms. */
class RoomListPageAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    private var list: List<Pair<String, Feed.RoomTypeListTemplate>> = emptyList()

    fun setList(list: List<Pair<String, Feed.RoomTypeListTemplate>>) {
        // getCount, getItem and getPageTitle all read this list, so after the notify the pages and
        // titles follow the new pairs.
        this.list = list
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment =
        RoomTabFragment.newInstance(list[position].second.typeId.toInt(), position, list[position].first)

    override fun getCount(): Int = list.size

    override fun getPageTitle(position: Int): CharSequence = list[position].first
}
