package com.valletro.aphrodite.common.utils

import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.recyclerview.widget.RecyclerView

/**
 * Reports each adapter position of a list once, the first time its item is on screen: checked
 * after every layout, on the list's or the window's scroll (a pager turning to this page) and when
 * the fragment's view resumes.
 */
object RecyclerViewExposeHelper {

    interface OnItemExposeListener {
        fun onItemExpose(itemView: View, position: Int)
    }

    /**
     * With [onlyWhenVisible] items are reported only while the fragment is resumed and shown to
     * the user (a pager's current page); items seen while it is hidden are reported once it shows.
     */
    @JvmStatic
    fun bind(fragment: Fragment, recyclerView: RecyclerView?, onlyWhenVisible: Boolean, listener: OnItemExposeListener) {
        // Callers pass findViewById's result straight in; without a list there is nothing to watch.
        if (recyclerView == null) return
        // The positions already reported, kept for as long as the listeners live; a position is
        // never reported twice, even after the adapter's data changes.
        val exposed = HashSet<Int>()
        val check = {
            if (!onlyWhenVisible || (fragment.isResumed && fragment.userVisibleHint && !fragment.isHidden)) {
                for (i in 0 until recyclerView.childCount) {
                    val child = recyclerView.getChildAt(i)
                    val position = recyclerView.getChildAdapterPosition(child)
                    // A child counts as on screen when any part of it, even one pixel, lies inside
                    // the list's bounds.
                    val onScreen = child.right > 0 && child.left < recyclerView.width &&
                            child.bottom > 0 && child.top < recyclerView.height
                    // NO_POSITION skips children that are being removed or are not yet bound. add
                    // returns false for a position already reported.
                    if (position != RecyclerView.NO_POSITION && onScreen && exposed.add(position)) {
                        listener.onItemExpose(child, position)
                    }
                }
            }
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                check()
            }
        })
        // The tree observers catch layout changes and the scrolling of ancestors such as a pager,
        // which the list's own scroll listener does not see.
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { check() }
        val scrollListener = ViewTreeObserver.OnScrollChangedListener { check() }
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        recyclerView.viewTreeObserver.addOnScrollChangedListener(scrollListener)
        fragment.viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // Posted so the check runs after the resumed view has been laid out.
                recyclerView.post { check() }
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                // Removed when the fragment's view is destroyed; the list's own scroll listener
                // goes away with the list.
                recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
                recyclerView.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
            }
        })
    }
}
