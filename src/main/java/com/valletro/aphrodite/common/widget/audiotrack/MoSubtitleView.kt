package com.valletro.aphrodite.common.widget.audiotrack

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.valletro.aphrodite.common.data.audiotrack.SubtitleBean

/**
 * Shows the subtitle line that is being spoken: the last line whose start time the playing
 * position has reached.
 */
class MoSubtitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var lines: List<SubtitleBean.Line> = emptyList()

    fun setSubtitle(subtitle: SubtitleBean?) {
        // A sorted copy, so updateTime can take the last line that has started; a null subtitle or
        // list leaves no lines.
        lines = subtitle?.subtitles?.sortedBy { it.startTime } ?: emptyList()
        text = ""
    }

    /** timeMs: the playing position of the clip. */
    fun updateTime(timeMs: Long) {
        // Before the first start time no line matches and the text becomes empty.
        val line = lines.lastOrNull { it.startTime <= timeMs }
        val newText = line?.text ?: ""
        // Sets the text only when the line changes, so frequent position updates do not relayout
        // the view.
        if (text.toString() != newText) {
            text = newText
        }
    }

    fun clear() {
        text = ""
    }
}
