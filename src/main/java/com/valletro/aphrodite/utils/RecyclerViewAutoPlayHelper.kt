package com.valletro.aphrodite.utils

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Plays the item of a list that is most in view: when a scroll comes to rest it asks its listener
 * to start the item showing the largest part of itself (stopping the one before), and stops the
 * playing item once it has scrolled out of view. Only the position is kept here; the listener
 * does the playing.
 */
class RecyclerViewAutoPlayHelper(
    private val rv: RecyclerView,
    private val listener: OnAutoPlayListener
) {
    interface OnAutoPlayListener {
        fun onStartPlay(helper: RecyclerViewAutoPlayHelper, itemView: View, position: Int)
        fun onStopPlay(position: Int)
    }

    private var autoPlay = true
    private var playingPosition = RecyclerView.NO_POSITION

    init {
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Only at rest. After disableAutoPlay, resting starts nothing, but the scroll-out
                // stop below still runs.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && autoPlay) {
                    val target = mostVisibleChild()
                    // Skips the item already playing, so a small scroll does not restart it.
                    if (target != null && rv.getChildAdapterPosition(target) != playingPosition) {
                        play(target)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (playingPosition == RecyclerView.NO_POSITION) return
                val holder = rv.findViewHolderForAdapterPosition(playingPosition)
                // A null holder means the item is no longer laid out; either way it counts as out
                // of view.
                if (holder == null || visibleFraction(holder.itemView) <= 0f) {
                    stopPlay()
                }
            }
        })
    }

    fun isAutoPlay(): Boolean = autoPlay

    fun disableAutoPlay() {
        autoPlay = false
    }

    fun isPlaying(): Boolean = playingPosition != RecyclerView.NO_POSITION

    fun getPlayingPosition(): Int = playingPosition

    /**
     * Starts the item most in view, even when it is the one already playing; before the list has
     * laid out its items, once it has.
     */
    fun startPlay() {
        val target = mostVisibleChild()
        if (target != null) {
            play(target)
        } else {
            // Retried once on a posted turn; if no child shows by then, nothing plays.
            rv.post { mostVisibleChild()?.let { play(it) } }
        }
    }

    /** Records an item that was started by hand (a tap) as the playing one. */
    fun startPlayManual(position: Int) {
        // Neither stops the previous item nor calls the listener; the caller handles both.
        playingPosition = position
    }

    /** Stops the playing item, if any, through the listener. */
    fun stopPlay() {
        val position = playingPosition
        if (position == RecyclerView.NO_POSITION) return
        // Cleared before the callback, so a listener that asks sees nothing playing.
        playingPosition = RecyclerView.NO_POSITION
        listener.onStopPlay(position)
    }

    /** Forgets the playing item without telling the listener. */
    fun reset() {
        playingPosition = RecyclerView.NO_POSITION
    }

    private fun play(itemView: View) {
        val position = rv.getChildAdapterPosition(itemView)
        // A view being removed or not yet bound has no position and is skipped.
        if (position == RecyclerView.NO_POSITION) return
        // The previous item is stopped before the new one starts.
        if (playingPosition != position) stopPlay()
        playingPosition = position
        listener.onStartPlay(this, itemView, position)
    }

    private fun mostVisibleChild(): View? {
        var best: View? = null
        // Starting at 0 with a strict > means hidden children never win, and ties keep the earlier
        // child.
        var bestFraction = 0f
        for (i in 0 until rv.childCount) {
            val child = rv.getChildAt(i)
            val fraction = visibleFraction(child)
            if (fraction > bestFraction) {
                best = child
                bestFraction = fraction
            }
        }
        return best
    }

    private fun visibleFraction(child: View): Float {
        // A zero-height view counts as unseen, which avoids a division by zero.
        if (child.height <= 0) return 0f
        val top = maxOf(child.top, 0)
        val bottom = minOf(child.bottom, rv.height)
        // A 200px child with its top at -50 in a 1000px list gives (150 - 0) / 200 = 0.75.
        return (bottom - top).coerceAtLeast(0) / child.height.toFloat()
    }
}
