/*
 * A RelativeLayout that inflates one text view and, when the text is wider than this view, slides
 * it left at a constant speed until its end shows, then reports how long that took. Each setText
 * call resets the text view to screen width and zero offset and stores the plain string used for
 * measuring. startFlipping reads measuredWidth, so it belongs after layout; it widens the text
 * view to the measured text and animates translationX. Taps on ReplaceSpan spans go through a
 * custom LinkMovementMethod that raises isClickSpan, which stops the whole-view click callback for
 * that tap.
 */
package com.valletro.aphrodite.common.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.valletro.aphrodite.common.R
import com.valletro.aphrodite.common.utils.DensityUtil
import com.valletro.aphrodite.common.utils.LogInfo
import com.valletro.aphrodite.common.widget.rank.ReplaceSpan
import androidx.core.content.ContextCompat
import kotlinx.android.synthetic.main.layout_marquee.view.*

/**
 * MarqueeView
 *
 * 文本跑马灯控件，文本超出控件宽度时横向滚动
 */
class MarqueeView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    // Receives the scroll time in milliseconds, or 0 when the text already fits.
    interface OnFlippingListener {
        fun onFlippingFinished(duration: Long)
    }

    interface OnClickListener {
        fun onClick(marqueeView: MarqueeView)
    }

    private var listener: OnFlippingListener? = null
    private var onClickListener: OnClickListener? = null

    private val defaultColor = ContextCompat.getColor(context, R.color.color_white)
    private val defaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, resources.displayMetrics)

    // Only this string is measured; with the Pair overload it is the pair's second element, not
    // the shown spannable.
    private var mContent = ""
    private var mTextSize = defaultTextSize
    private var mTextColor = defaultColor
    private var mTextStyle = 0

    private var flippingAnimation: ObjectAnimator? = null

    /**
     * 本次点击是否已由span处理，为true时不再回调整体点击事件
     */
    private var isClickSpan = false
    // Returns true only when a ReplaceSpan with a click handler was hit; every other event returns
    // false.
    var Method: LinkMovementMethod = object : LinkMovementMethod() {
        override fun onTouchEvent(
                widget: TextView,
                buffer: Spannable,
                event: MotionEvent
        ): Boolean {
            val action = event.action

            if (action == MotionEvent.ACTION_UP) {
                var x = event.x.toInt()
                var y = event.y.toInt()

                // Turns view coordinates into layout coordinates: padding is removed and the
                // current scroll added, so the offset matches the glyph under the finger.
                x -= widget.totalPaddingLeft
                y -= widget.totalPaddingTop

                x += widget.scrollX
                y += widget.scrollY

                val layout = widget.layout
                val line = layout.getLineForVertical(y)
                val off = layout.getOffsetForHorizontal(line, x.toFloat())

                val link = buffer.getSpans(
                        off, off,
                        ReplaceSpan::class.java
                )

                // Only the first span at the offset is used; a span without mOnClick returns false
                // and leaves isClickSpan unset.
                if (link.isNotEmpty()) {
                    if (link[0].mOnClick != null) {
                        link[0].onClick(widget, buffer, false, x, y, line, off)
                        isClickSpan = true
                        return true
                    } else {
                        return false
                    }
                }
            }

            // Clearing on each press keeps a span tap from suppressing later plain taps.
            if (action == MotionEvent.ACTION_DOWN) {
                isClickSpan = false
            }

            return false
        }
    }

    init {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MarqueeView)
            // Without attrs these keep the default size and colour set at declaration.
            mTextSize = typedArray.getDimension(R.styleable.MarqueeView_marquee_textSize, defaultTextSize)
            mTextColor = typedArray.getColor(R.styleable.MarqueeView_marquee_textColor, defaultColor)
            mTextStyle = typedArray.getInteger(R.styleable.MarqueeView_marquee_textStyle, TYPE_NORMAL)
            typedArray.recycle()
        }
        // The layout must be inflated before tvContent is used below.
        View.inflate(context, R.layout.layout_marquee, this)
        // getDimension already returned pixels, so PX is used here; SP would scale the size a
        // second time.
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize)
        tvContent.setTextColor(mTextColor)
        // Any style value other than TYPE_BOLD falls back to normal.
        if (mTextStyle == TYPE_BOLD) {
            tvContent.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            tvContent.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }

        tvContent.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!isClickSpan) {
                    onClickListener?.onClick(this@MarqueeView)
                }
            }
        })
    }

    fun setText(text: String) {
        // reset
        val lp = tvContent.layoutParams as FrameLayout.LayoutParams
        // Undoes the width and offset set by an earlier startFlipping so the new text starts
        // unscrolled.
        lp.width = DensityUtil.getScreenWidth()
        tvContent.requestLayout()
        tvContent.translationX = 0F
        tvContent.text = text
        mContent = text
    }

    fun setText(text: Pair<SpannableString, String>) {
        // reset
        val lp = tvContent.layoutParams as FrameLayout.LayoutParams
        lp.width = DensityUtil.getScreenWidth()
        tvContent.requestLayout()
        tvContent.translationX = 0F
        tvContent.text = text.first
        mContent = text.second
    }

    fun setListener(listener: OnFlippingListener) {
        this.listener = listener
    }

    fun setOnClickListener(listener: OnClickListener) {
        this.onClickListener = listener
    }

    companion object {
        private val TAG = MarqueeView::class.java.name

        //每秒滚动的dp
        private const val MARQUEE_DP_PER_SECOND = 50f
        private const val TYPE_NORMAL = 0
        private const val TYPE_BOLD = 1
    }

    fun startFlipping() {
        val tvWidth = measuredWidth
        // Adds a 10% margin: text measuring 500px gives 550px.
        val tvLength = tvContent.paint.measureText(mContent) * 1.1f
        /**
         * 按文本实际长度设置控件宽度
         */
        val lp = tvContent.layoutParams as FrameLayout.LayoutParams
        lp.width = tvLength.toInt()
        tvContent.requestLayout()

        LogInfo.log(TAG, "textView getPaint measureText:" + tvLength + "getMeasuredWidth() = " + tvWidth)
        // For a 400px view and 550px text, diff is 150px; if px2dp gives 50dp, the duration is 50
        // / 50 * 1000 = 1000 ms.
        if (tvWidth < tvLength) {
            val diff = tvLength - tvWidth
            val duration = (DensityUtil.px2dp(diff) / MARQUEE_DP_PER_SECOND * 1000).toLong()
            flippingAnimation = ObjectAnimator.ofFloat(
                    tvContent,
                    "translationX",
                    0F,
                    -diff
            )

            // The animation moves from 0 to -diff, ending with the text's right edge near the
            // view's right edge.
            flippingAnimation?.apply { setDuration(duration) }?.start()
            flippingAnimation?.interpolator = LinearInterpolator()

            flippingAnimation?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Animator.cancel also ends the animation, so stopFlipping reaches this
                    // callback too, with the full planned duration.
                    listener?.onFlippingFinished(duration)
                }
            })
        } else {
            // Reported at once, inside this call, when no scroll is needed.
            listener?.onFlippingFinished(0)
        }
    }

    fun stopFlipping() {
        // Clears the text, but the width and offset stay until the next setText.
        tvContent.text = ""
        flippingAnimation?.cancel()
    }
}
