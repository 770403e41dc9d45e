package com.valletro.aphrodite.common.widget.audiotrack

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.min

/**
 * Draws the playing audio as vertical bars from its FFT. Each update moves the bars to the new
 * heights over a number of frames, so the motion lasts as long on any display rate; the UI type
 * picks the bar colour.
 */
class MoVisualizerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val current = FloatArray(BAR_COUNT)
    private val target = FloatArray(BAR_COUNT)
    private var gapDp = 1
    /**
     * Never below 1 after setInitData, so onDraw's divisor is at least 1.
     */
    private var animFrames = 10
    /**
     * Frames already taken by the current update; equal to animFrames means the bars are at rest.
     */
    private var frame = 0

    /** gapDp: the space between bars; animFrames: frames an update takes to reach its heights. */
    fun setInitData(gapDp: Int, animFrames: Int) {
        this.gapDp = gapDp
        this.animFrames = if (animFrames > 0) animFrames else 1
    }

    fun setUiType(uiType: Int) {
        // abs and modulo keep any uiType, even a negative one, inside the colour table.
        paint.color = COLORS[abs(uiType) % COLORS.size]
    }

    /** fft: the Visualizer's FFT bytes (real/imaginary pairs); volume: scale of the magnitudes. */
    fun updateDataWithAnim(fft: ByteArray, volume: Float) {
        val pairs = fft.size / 2
        if (pairs == 0) return
        // 1024 bytes give 512 pairs, so 16 pairs a bar. With fewer than 32 pairs each bar takes
        // one pair and the bars past the last pair get 0.
        val perBar = (pairs / BAR_COUNT).coerceAtLeast(1)
        for (i in 0 until BAR_COUNT) {
            var sum = 0f
            var n = 0
            var k = i * perBar
            while (k < min(pairs, (i + 1) * perBar)) {
                sum += hypot(fft[2 * k].toFloat(), fft[2 * k + 1].toFloat())
                n++
                k++
            }
            // The mean magnitude scaled by volume / 128, capped at 1 (full height). A bar with no
            // pairs goes to 0.
            target[i] = if (n == 0) 0f else min(sum / n * volume / 128f, 1f)
        }
        // Restarts the motion from the heights now drawn, so a new update never makes the bars
        // jump.
        frame = 0
        postInvalidateOnAnimation()
    }

    fun release() {
        current.fill(0f)
        target.fill(0f)
        // Marks the motion as finished, so onDraw draws the zero heights and stops asking for
        // frames.
        frame = animFrames
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (frame < animFrames) {
            frame++
            for (i in 0 until BAR_COUNT) {
                // Each step covers 1 / (frames left) of the distance, which makes equal steps.
                // With 10 frames the first step takes a tenth and the last takes all that is left,
                // so the bars end exactly on the target.
                current[i] += (target[i] - current[i]) / (animFrames - frame + 1)
            }
            postInvalidateOnAnimation()
        }
        val gap = gapDp * resources.displayMetrics.density
        val barWidth = (width - gap * (BAR_COUNT - 1)) / BAR_COUNT
        // When the gaps take the whole width there is no room for bars.
        if (barWidth <= 0) return
        val centre = height / 2f
        for (i in 0 until BAR_COUNT) {
            // Never shorter than the bar is wide, so a silent bar is drawn as a square around the
            // centre line.
            val half = (current[i] * height / 2f).coerceAtLeast(barWidth / 2f)
            val left = i * (barWidth + gap)
            canvas.drawRect(left, centre - half, left + barWidth, centre + half, paint)
        }
    }

    companion object {
        private const val BAR_COUNT = 32
        private val COLORS = intArrayOf(
            Color.WHITE, 0xFF8C75FF.toInt(), 0xFFAC1EE8.toInt(), 0xFF38CF1A.toInt(),
            0xFFE8741E.toInt(), 0xFF1EA8E8.toInt(), 0xFFE81E63.toInt(), 0xFFFFD600.toInt()
        )
    }
}
