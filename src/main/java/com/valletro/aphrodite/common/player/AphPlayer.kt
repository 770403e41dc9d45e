package com.valletro.aphrodite.common.player

import android.media.MediaPlayer
import android.media.audiofx.Visualizer
import com.valletro.aphrodite.common.utils.LogInfo

/**
 * Plays one audio clip at a time from a path or URL with Android's MediaPlayer, reports each
 * state to its PlayerListener and, when a capture listener is set, hands the playing audio's FFT
 * to it through a Visualizer (which needs the record-audio permission).
 */
class AphPlayer {

    var isLooping = false
    var playerListener: PlayerListener? = null

    private var visualizerListener: Visualizer.OnDataCaptureListener? = null
    private var mediaPlayer: MediaPlayer? = null
    private var visualizer: Visualizer? = null
    private var path: String? = null
    private var paused = false

    fun setVisualizerListener(listener: Visualizer.OnDataCaptureListener?) {
        visualizerListener = listener
    }

    /** Drops any clip in progress and starts this one once it is prepared. */
    fun play(path: String) {
        releasePlayer()
        this.path = path
        paused = false
        playerListener?.onLoading(this, path)
        val player = MediaPlayer()
        mediaPlayer = player
        try {
            player.setDataSource(path)
            player.isLooping = isLooping
            player.setOnPreparedListener {
                it.start()
                attachVisualizer(it)
                playerListener?.onPlaying(this, path)
            }
            player.setOnCompletionListener { playerListener?.onComplete(this, path) }
            player.setOnErrorListener { _, _, _ ->
                playerListener?.onError(this, path)
                true
            }
            player.prepareAsync()
        } catch (e: Exception) {
            releasePlayer()
            playerListener?.onPlayError(this, e)
        }
    }

    fun pause() {
        val player = mediaPlayer ?: return
        if (player.isPlaying) {
            player.pause()
            paused = true
            playerListener?.onPause(this, path ?: "")
        }
    }

    /** Goes on with a clip that pause() stopped; does nothing otherwise. */
    fun resume() {
        val player = mediaPlayer ?: return
        if (paused) {
            player.start()
            paused = false
            playerListener?.onPlaying(this, path ?: "")
        }
    }

    fun stop() {
        releasePlayer()
        playerListener?.onStop(this)
    }

    fun release() {
        releasePlayer()
        playerListener = null
        visualizerListener = null
    }

    fun isPlaying(): Boolean {
        return try {
            mediaPlayer?.isPlaying == true
        } catch (e: IllegalStateException) {
            false
        }
    }

    private fun attachVisualizer(player: MediaPlayer) {
        val listener = visualizerListener ?: return
        try {
            val v = Visualizer(player.audioSessionId)
            v.captureSize = Visualizer.getCaptureSizeRange()[1]
            v.setDataCaptureListener(listener, Visualizer.getMaxCaptureRate() / 2, false, true)
            v.enabled = true
            visualizer = v
        } catch (e: Throwable) {
            // Without the permission or an audio session the clip still plays, without a wave.
            LogInfo.log("AphPlayer", "no visualizer: " + e.message)
        }
    }

    private fun releasePlayer() {
        visualizer?.let {
            try {
                it.enabled = false
                it.release()
            } catch (e: Throwable) {
                LogInfo.log("AphPlayer", "visualizer release: " + e.message)
            }
        }
        visualizer = null
        mediaPlayer?.let {
            try {
                it.reset()
                it.release()
            } catch (e: Exception) {
                LogInfo.log("AphPlayer", "player release: " + e.message)
            }
        }
        mediaPlayer = null
        paused = false
    }

    interface PlayerListener {
        fun onComplete(aphPlayer: AphPlayer, path: String)
        fun onError(aphPlayer: AphPlayer, path: String)
        fun onLoading(aphPlayer: AphPlayer, path: String)
        fun onPause(aphPlayer: AphPlayer, path: String)
        fun onPlaying(aphPlayer: AphPlayer, path: String)
        fun onStop(aphPlayer: AphPlayer)
        fun onPlayError(aphPlayer: AphPlayer, throwable: Throwable)
        fun onProgress(aphPlayer: AphPlayer, path: String, progress: Int)
    }
}
