/*
 * Keeps nobility open animations in a first-in-first-out queue and feeds the head to the player. A
 * pack leaves the queue only once the player accepts it. Each new pack, each new player and each
 * finished play retries the head.
 */
package com.valletro.aphrodite.gift.component.concrete

import com.valletro.aphrodite.gift.component.AnimationPack
import com.valletro.aphrodite.gift.component.DisplayAnchor
import com.xiaomi.gamecenter.sdk.AnimationPlayListener
import com.xiaomi.gamecenter.sdk.AnimationPlayer

/** Queues nobility open animations and hands them to the player one after another. */
class NobilityAnimationManagerImpl : AnimationPlayListener {
    private val queue = ArrayDeque<AnimationPack>()
    private var player: AnimationPlayer? = null

    fun setAnimPlayer(player: AnimationPlayer?) {
        this.player = player
        player?.setPlayListener(this)
        playNext()
    }

    fun addAnimation(pack: AnimationPack) {
        queue.addLast(pack)
        playNext()
    }

    fun release() {
        queue.clear()
        player?.release()
        player = null
    }

    private fun playNext() {
        val next = queue.firstOrNull() ?: return
        // A refusal (false, or no player yet) keeps the pack at the head for the next try, so the
        // order is kept.
        if (player?.enqueue(next) == true) {
            queue.removeFirst()
        }
    }

    override fun onPlayStart(animationPack: AnimationPack) {}

    override fun onPlayUpdate(animationPack: AnimationPack, anchor: DisplayAnchor?) {}

    override fun onPlayEnd(animationPack: AnimationPack, anchor: DisplayAnchor?) {
        playNext()
    }
}
