@file:JvmName("SafeClickKt")

package com.xiaomi.gamecenter.sdk

import android.view.View
import com.valletro.aphrodite.account.utils.SingleClick

/** A click listener that ignores quick repeated clicks. */
fun View.setOnSafeClickListener(action: (View) -> Unit) {
    // Debounced by SingleClick, so a tap that comes soon after the last one is dropped.
    SingleClick.bindDebouncedClick(this, View.OnClickListener { action(it) })
}
