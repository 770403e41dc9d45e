package com.xiaomi.gamecenter.sdk

import android.view.View

/** Runs the block when the view is clicked. */
fun <T : View> T.onClick(block: (T) -> Unit) {
    setOnClickListener { block(this) }
}
