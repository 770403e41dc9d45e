/*
 * Keeps the raw text in rawText and builds the spans again whenever text is set or a mode is
 * added; every regex match of every mode becomes a LinkSpan. A single flag tells taps apart. The
 * code relies on a link's onClick setting linkClicked before the view's click listener runs for
 * the same tap; the listener then clears the flag and skips the toggle. isExpanded drives
 * maxLines. isEllipsized reads the laid-out text to decide whether a collapsed text is long enough
 * to toggle.
 */
package com.valletro.aphrodite.common.widget.autolink

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.valletro.aphrodite.R

/**
 * A text that shows COLLAPSED_LINES lines until it is expanded and makes the matches of its auto
 * link modes clickable. A tap on a link goes to the auto link listener; a tap elsewhere on a text
 * longer than the collapsed lines expands or collapses it and tells the expand listener.
 */
class ExpandAutoLinkTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun interface OnAutoLinkClickListener {
        fun onAutoLinkClick(item: AutoLinkItem)
    }

    interface OnExpandClickListener {
        fun onExpandClick(expand: Boolean)
    }

    /**
     * Modes are applied in insertion order. Adding a mode that is already present returns false,
     * so the text is not spanned again.
     */
    private val modes = LinkedHashSet<AutoLinkMode>()
    private var autoLinkClickListener: OnAutoLinkClickListener? = null
    private var expandClickListener: OnExpandClickListener? = null
    private var rawText: CharSequence? = null
    /**
     * Set by a tap on a link and consumed by the view's click listener on the same tap.
     */
    private var linkClicked = false

    var isExpanded = false
        set(value) {
            field = value
            // Int.MAX_VALUE removes the line limit. Collapsing restores COLLAPSED_LINES, with the
            // ellipsis at the end.
            maxLines = if (value) Int.MAX_VALUE else COLLAPSED_LINES
        }

    init {
        ellipsize = android.text.TextUtils.TruncateAt.END
        maxLines = COLLAPSED_LINES
        movementMethod = LinkMovementMethod.getInstance()
        super.setOnClickListener {
            if (linkClicked) {
                linkClicked = false
                return@setOnClickListener
            }
            // A collapsed text expands only if its last line is ellipsized; an expanded text can
            // always collapse. For example, a three-line text never toggles.
            if (isExpanded || isEllipsized()) {
                isExpanded = !isExpanded
                expandClickListener?.onExpandClick(isExpanded)
            }
        }
    }

    fun setOnAutoLinkClickListener(listener: OnAutoLinkClickListener?) {
        autoLinkClickListener = listener
    }

    fun setOnExpandClickListener(listener: OnExpandClickListener?) {
        expandClickListener = listener
    }

    fun addAutoLinkMode(mode: AutoLinkMode) {
        if (modes.add(mode)) {
            // Builds the spans again so the new mode's matches become links. Before any text has
            // been set, rawText is null and the current text is used instead.
            setText(rawText ?: text, BufferType.SPANNABLE)
        }
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        // Called by the TextView constructor before the fields above are set.
        @Suppress("SENSELESS_COMPARISON")
        if (modes == null || text == null) {
            // A null text gets no spans and leaves rawText unchanged.
            super.setText(text, type)
            return
        }
        rawText = text
        val spannable = SpannableString(text)
        for (mode in modes) {
            val matcher = mode.pattern.matcher(text)
            while (matcher.find()) {
                // Matches from different modes may overlap, and each gets its own span. Each item
                // records its mode and its start and end offsets in the text.
                val item = AutoLinkItem(matcher.group(), matcher.start(), matcher.end(), mode)
                spannable.setSpan(LinkSpan(item), item.start, item.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        super.setText(spannable, BufferType.SPANNABLE)
    }

    private fun isEllipsized(): Boolean {
        val layout = layout ?: return false
        val lines = layout.lineCount
        // The last line having ellipsized characters means the text was cut. With no layout yet
        // this returns false, so a tap before the first layout does nothing.
        return lines > 0 && layout.getEllipsisCount(lines - 1) > 0
    }

    private inner class LinkSpan(private val item: AutoLinkItem) : ClickableSpan() {
        override fun onClick(widget: View) {
            linkClicked = true
            autoLinkClickListener?.onAutoLinkClick(item)
        }

        override fun updateDrawState(ds: TextPaint) {
            // Links are drawn in the color_8C6BFE resource colour without an underline.
            ds.color = ContextCompat.getColor(context, R.color.color_8C6BFE)
            ds.isUnderlineText = false
        }
    }

    private companion object {
        const val COLLAPSED_LINES = 4
    }
}
