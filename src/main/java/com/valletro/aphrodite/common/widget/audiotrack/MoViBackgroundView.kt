package com.valletro.aphrodite.common.widget.audiotrack

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide

/**
 * The background of a playing clip with several pictures: the clip's duration is shared evenly
 * between them and the picture of the playing position is shown.
 */
class MoViBackgroundView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var pics: List<String?> = emptyList()
    private var durationMs = 0L
    /**
     * Index of the picture loaded, -1 for none; it keeps Glide from loading again while the index
     * is unchanged.
     */
    private var shown = -1

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    val picCount: Int
        get() = pics.size

    fun setPics(pics: List<String?>?, durationMs: Long) {
        this.pics = pics ?: emptyList()
        this.durationMs = durationMs
        // Reset first, so the new list loads its first picture even when the index is the same as
        // before.
        shown = -1
        updateStartTime(0)
    }

    /** timeMs: the playing position of the clip. */
    fun updateStartTime(timeMs: Long) {
        if (pics.isEmpty()) {
            // Clears the image only once, when something was shown.
            if (shown != -1) setImageDrawable(null)
            shown = -1
            return
        }
        // With 3 pictures over 9000 ms, time 4500 gives 4500 * 3 / 9000 = 1, the second. Times
        // before 0 or past the end stay on the first or last; without a duration the first is
        // always shown.
        val index = if (durationMs <= 0) 0
        else (timeMs * pics.size / durationMs).toInt().coerceIn(0, pics.size - 1)
        if (index != shown) {
            shown = index
            Glide.with(this).load(pics[index]).into(this)
        }
    }
}
