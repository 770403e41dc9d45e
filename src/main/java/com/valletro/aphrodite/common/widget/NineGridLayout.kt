package com.valletro.aphrodite.common.widget

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** Wider than LONG_PICTURE_RATIO times its height. */
fun isHorizontalLongPicture(width: Int, height: Int): Boolean =
    width > 0 && height > 0 && width > height * LONG_PICTURE_RATIO

/** Taller than LONG_PICTURE_RATIO times its width. */
fun isVerticalLongPicture(width: Int, height: Int): Boolean =
    width > 0 && height > 0 && height > width * LONG_PICTURE_RATIO

/**
 * For example, 900 by 300 is not a horizontal long picture (900 is not more than 900), but 901 by
 * 300 is.
 */
private const val LONG_PICTURE_RATIO = 3

/**
 * Lays out up to nine pictures in rows of three equal squares; a single picture keeps its own
 * proportions (see updateSingleSize and calculateSingleSize). The views come from its adapter.
 */
class NineGridLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    interface OnItemClickListener {
        fun onItemClick(parent: NineGridLayout, view: View, position: Int)
    }

    /** Gives the grid its items' views; at most nine are shown. */
    abstract class BaseNineGridAdapter<T> {
        private val items = ArrayList<T>()

        val itemCount: Int
            get() = items.size

        /**
         * Copies the collection, so later changes to it are not seen. This does not refresh the
         * grid; pass the adapter to setAdapter again.
         */
        fun setList(list: Collection<T>?) {
            items.clear()
            if (list != null) items.addAll(list)
        }

        fun getItemOrNull(position: Int): T? = items.getOrNull(position)

        abstract fun getView(parent: NineGridLayout, inflater: LayoutInflater, position: Int): View
    }

    /**
     * 4 dp in pixels, truncated.
     */
    private val gap = (4 * resources.displayMetrics.density).toInt()
    private var singleWidth = 0
    private var singleHeight = 0
    private var onItemClickListener: OnItemClickListener? = null

    /** The source size of a lone picture, which sizes its cell. */
    fun updateSingleSize(width: Int, height: Int) {
        singleWidth = width
        singleHeight = height
    }

    /**
     * The size a lone picture of width by height is shown at: scaled, keeping its proportions, to
     * fit within maxWidth by maxHeight; a square of the smaller bound when its size is unknown.
     */
    fun calculateSingleSize(width: Int, height: Int, maxWidth: Int, maxHeight: Int): Point {
        if (width <= 0 || height <= 0) {
            val side = minOf(maxWidth, maxHeight)
            return Point(side, side)
        }
        // For example, 1000 by 500 within 600 by 600 has scale 0.6 and gives 600 by 300. The floor
        // of 1 keeps a very thin picture at least one pixel wide.
        val scale = minOf(maxWidth.toFloat() / width, maxHeight.toFloat() / height)
        return Point((width * scale).toInt().coerceAtLeast(1), (height * scale).toInt().coerceAtLeast(1))
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    fun setAdapter(adapter: BaseNineGridAdapter<*>?) {
        // Every call rebuilds all the children from the adapter.
        removeAllViews()
        adapter ?: return
        val inflater = LayoutInflater.from(context)
        // Items after the ninth are not shown.
        for (position in 0 until minOf(adapter.itemCount, MAX_COUNT)) {
            val child = adapter.getView(this, inflater, position)
            // Each click passes the position its view was built for.
            child.setOnClickListener { onItemClickListener?.onItemClick(this, it, position) }
            addView(child)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only the width's size is used; its mode and the height spec are ignored.
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val count = childCount
        if (count == 0) {
            setMeasuredDimension(width, 0)
            return
        }
        if (count == 1) {
            // A lone picture fits a box two-thirds of the width on each side, for example 600 by
            // 600 in a width of 900. The grid takes the picture's height but keeps the full width.
            val size = calculateSingleSize(singleWidth, singleHeight, width * 2 / 3, width * 2 / 3)
            getChildAt(0).measure(
                MeasureSpec.makeMeasureSpec(size.x, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size.y, MeasureSpec.EXACTLY)
            )
            setMeasuredDimension(width, size.y)
            return
        }
        val cell = cellSize(width)
        val spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY)
        for (i in 0 until count) getChildAt(i).measure(spec, spec)
        // Rows are rounded up: four pictures make rows of 3 and 1, so the height is 2 cells plus
        // one gap.
        val rows = (count + COLUMNS - 1) / COLUMNS
        setMeasuredDimension(width, rows * cell + (rows - 1) * gap)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The cell is recomputed from the laid-out width, which matches the measure when the
        // parent gives the measured width.
        val cell = cellSize(r - l)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // For example, i = 4 is column 1 of row 1.
            val left = (i % COLUMNS) * (cell + gap)
            val top = (i / COLUMNS) * (cell + gap)
            // Uses the measured size, so a lone picture keeps its own size at the top left.
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
        }
    }

    /**
     * For example, a width of 1000 with a gap of 12 gives (1000 - 24) / 3 = 325; the odd pixels
     * are left at the right.
     */
    private fun cellSize(width: Int) = ((width - gap * (COLUMNS - 1)) / COLUMNS).coerceAtLeast(0)

    private companion object {
        const val COLUMNS = 3
        const val MAX_COUNT = 9
    }
}
