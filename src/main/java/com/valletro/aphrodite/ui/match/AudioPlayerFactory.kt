/*
 * Builds the looping AphPlayer used lazily as the match card fragment's audio player.
 */
package com.valletro.aphrodite.ui.match

import com.valletro.aphrodite.common.player.AphPlayer

internal object AudioPlayerFactory : () -> AphPlayer {
    override fun invoke(): AphPlayer {
        val handler = AphPlayer()
        handler.isLooping = true
        return handler
    }
}
