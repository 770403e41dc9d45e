/*
 * Shows the given avatar images in a row, in the collection's iteration order. Each call replaces
 * the earlier avatars.
 */
package com.valletro.aphrodite.ui.room.ui.rank

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.valletro.aphrodite.R

/** The avatars of the top list's first places, in order, side by side. */
class RankAvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    fun setAvatars(avatars: Collection<String>) {
        // Old avatars are removed first, so an empty collection leaves the view empty.
        removeAllViews()
        // Each avatar is a square of this dimension in pixels.
        val size = resources.getDimensionPixelSize(R.dimen.view_dimen_66)
        for (avatar in avatars) {
            val view = SimpleDraweeView(context)
            view.setImageURI(avatar)
            addView(view, LayoutParams(size, size))
        }
    }
}
