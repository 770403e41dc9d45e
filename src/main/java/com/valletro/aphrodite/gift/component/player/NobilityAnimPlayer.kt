/*
 * Shows one nobility open or renew line in its text view, makes itself visible and hides again
 * after DURATION. It takes a new pack only while idle. It tells its listener when a pack starts
 * and ends, so a queue can hand it the next one.
 */
package com.valletro.aphrodite.gift.component.player

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.valletro.aphrodite.R
import com.valletro.aphrodite.gift.component.AnimationPack
import com.xiaomi.gamecenter.sdk.AnimationPlayListener
import com.xiaomi.gamecenter.sdk.AnimationPlayer

/**
 * Shows a nobility's open (or renew) announcement for a while, one pack at a time.
 */
class NobilityAnimPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), AnimationPlayer {
    private var listener: AnimationPlayListener? = null
    private var playing: AnimationPack? = null
    private val endRunnable = Runnable { finishPlay() }

    override fun enqueue(animationPack: AnimationPack): Boolean {
        // Packs without open nobility info are refused, and so is any pack while one is showing.
        val info = animationPack.openNobilityInfo ?: return false
        if (playing != null) {
            return false
        }
        playing = animationPack
        findViewById<TextView>(R.id.tvNobilityOpen).text = context.getString(
            if (info.isRenew) R.string.nobility_renew_anim else R.string.nobility_open_anim,
            info.nickname ?: "", info.nobilityName ?: ""
        )
        visibility = View.VISIBLE
        listener?.onPlayStart(animationPack)
        // The same runnable object is posted each time, so release can cancel it with
        // removeCallbacks.
        postDelayed(endRunnable, DURATION)
        return true
    }

    override fun isQueued(animationPack: AnimationPack): Boolean = playing === animationPack

    override fun setPlayListener(listener: AnimationPlayListener?) {
        this.listener = listener
    }

    override fun release() {
        removeCallbacks(endRunnable)
        playing = null
        listener = null
    }

    private fun finishPlay() {
        val pack = playing ?: return
        // Clearing playing before onPlayEnd lets the listener's next enqueue call be accepted.
        playing = null
        visibility = View.GONE
        listener?.onPlayEnd(pack, null)
    }

    companion object {
        private const val DURATION = 3000L
    }
}
