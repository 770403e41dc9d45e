package com.xiaomi.gamecenter.sdk

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.valletro.aphrodite.account.utils.SingleClick

/**
 * Click helpers on views: a debounced click (one click per 500 ms) and a click whose view dims
 * while pressed.
 */
fun View.clicks(block: () -> Unit) {
    SingleClick.bindDebouncedClick(this) { block() }
}

/**
 * The touch listener never calls performClick. Returning false leaves the view to handle the click
 * itself.
 */
@SuppressLint("ClickableViewAccessibility")
fun View.setClickSelector(block: () -> Unit) {
    setOnTouchListener { v, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> v.alpha = 0.6f
            // CANCEL comes when the press is taken away, for example by a scrolling parent, so the
            // view still gets its full alpha back.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1f
        }
        // False leaves the event with the view, so the click listener below still fires.
        false
    }
    setOnClickListener { block() }
}

/** A plain click: runs the block with the clicked view. */
fun <T : View> T.onClick(block: (T) -> Unit) {
    // The block gets the receiver as its own type T rather than as a plain View.
    setOnClickListener { block(this) }
}
