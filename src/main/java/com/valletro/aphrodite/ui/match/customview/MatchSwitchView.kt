package com.valletro.aphrodite.ui.match.customview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.aphrodite.model.pb.Constant.HomePageType
import com.aphrodite.model.pb.System.HomePageConfig
import com.valletro.aphrodite.R

/**
 * The switch between the pages of the voice-match tab: one item per page, in the order of the
 * home-page config (or wave then cards without a config), with the current page selected. A tap
 * on another item selects it and reports its position and the one it leaves.
 */
class MatchSwitchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var onClickItemListener: OnClickItemListener? = null
    private var currentPosition = 0

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    /** Items for the wave and card entries of the config; other types get none, as no page does. */
    fun setData(configList: List<HomePageConfig>?) {
        removeAllViews()
        val types = mutableListOf<HomePageType>()
        // -1 means no active page has been found yet, so only the first active entry becomes
        // current.
        currentPosition = -1
        if (configList == null) {
            types.add(HomePageType.VOICE_WAVE)
            types.add(HomePageType.VOICE_CARD)
            currentPosition = 0
        } else {
            configList.forEach {
                if (it.type == HomePageType.VOICE_WAVE || it.type == HomePageType.VOICE_CARD) {
                    // Later active entries are still listed but not selected.
                    if (it.active && currentPosition < 0) {
                        currentPosition = types.size
                    }
                    types.add(it.type)
                }
            }
        }
        // With no active entry, the first item is selected. With an empty config there are no
        // items and the position stays 0.
        if (currentPosition < 0) {
            currentPosition = 0
        }
        types.forEachIndexed { index, type ->
            val item = TextView(context)
            item.setText(if (type == HomePageType.VOICE_WAVE) R.string.match_switch_wave else R.string.match_switch_card)
            item.gravity = Gravity.CENTER
            // 12dp on each side, e.g. 36px at density 3.
            val padding = (12 * resources.displayMetrics.density).toInt()
            item.setPadding(padding, 0, padding, 0)
            item.isSelected = index == currentPosition
            item.setOnClickListener { select(index) }
            addView(item, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        }
    }

    private fun select(position: Int) {
        // Tapping the current item changes nothing and reports nothing.
        if (position == currentPosition) {
            return
        }
        val previous = currentPosition
        currentPosition = position
        for (i in 0 until childCount) {
            getChildAt(i).isSelected = i == position
        }
        // The listener gets the new position first, then the one being left.
        onClickItemListener?.onClickItem(position, previous)
    }

    fun setOnClickItemListener(listener: OnClickItemListener) {
        onClickItemListener = listener
    }

    interface OnClickItemListener {
        fun onClickItem(selectPosition: Int, currentPosition: Int)
    }
}
