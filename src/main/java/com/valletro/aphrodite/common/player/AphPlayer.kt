package com.valletro.aphrodite.common.player

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.audiofx.Visualizer
import android.os.Handler
import android.os.Looper
import com.valletro.aphrodite.common.utils.AppContextProvider
import com.valletro.aphrodite.common.utils.LogInfo

/**
 * Plays one audio clip at a time from a path or URL with Android's MediaPlayer, reports each
 * state to its PlayerListener and, when a capture listener is set, hands the playing audio's FFT
 * to it through a Visualizer (which needs the record-audio permission). While a clip plays, its
 * position is reported to onProgress every PROGRESS_INTERVAL_MS.
 */
class AphPlayer {

    /**
     * Read only when play() sets up a player. Changing it during a clip takes effect at the next
     * play().
     */
    var isLooping = false
    var playerListener: PlayerListener? = null
    /** The same listener as playerListener. */
    var listener: PlayerListener?
        get() = playerListener
        set(value) {
            playerListener = value
        }
    /** False: a prepared clip waits for resume() instead of starting. */
    var playWhenReady = true
    /** False: no Visualizer is attached, even with a capture listener set. */
    var visualizerEnabled = true
    /** False: the player does not take the audio focus while it plays. */
    @JvmField
    var enableAudioManager = true

    private var visualizerListener: Visualizer.OnDataCaptureListener? = null
    private var mediaPlayer: MediaPlayer? = null
    private var visualizer: Visualizer? = null
    private var path: String? = null
    /**
     * True only while a prepared clip is held by pause(), or waits because playWhenReady was
     * false. resume() starts the player only then.
     */
    private var paused = false
    /**
     * On the main looper, so onProgress always runs on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val progressTick = object : Runnable {
        override fun run() {
            val player = mediaPlayer ?: return
            // currentPosition throws IllegalStateException when the player is in a wrong state.
            // The tick then stops instead of posting again.
            try {
                playerListener?.onProgress(this@AphPlayer, path ?: "", player.currentPosition)
            } catch (e: IllegalStateException) {
                return
            }
            handler.postDelayed(this, PROGRESS_INTERVAL_MS)
        }
    }

    fun setVisualizerListener(listener: Visualizer.OnDataCaptureListener?) {
        visualizerListener = listener
    }

    fun setOnDataCaptureListener(listener: Visualizer.OnDataCaptureListener?) {
        setVisualizerListener(listener)
    }

    /** Drops any clip in progress and starts this one once it is prepared. */
    fun play(path: String) {
        // Stops the previous clip's ticks, visualizer and player before the new one is made, so
        // its callbacks do not reach the new clip.
        releasePlayer()
        this.path = path
        paused = false
        playerListener?.onLoading(this, path)
        if (enableAudioManager) {
            // Transient focus for the length of the clip. releasePlayer gives it up again, but
            // only while a player exists.
            audioManager()?.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        }
        val player = MediaPlayer()
        mediaPlayer = player
        try {
            player.setDataSource(path)
            player.isLooping = isLooping
            player.setOnPreparedListener {
                // The clip stays prepared but unstarted, and resume() later starts it and attaches
                // the visualizer.
                if (!playWhenReady) {
                    paused = true
                    return@setOnPreparedListener
                }
                it.start()
                attachVisualizer(it)
                startProgress()
                playerListener?.onPlaying(this, path)
                playerListener?.onStart(this, path)
            }
            player.setOnCompletionListener {
                handler.removeCallbacks(progressTick)
                playerListener?.onComplete(this, path)
            }
            // Returning true stops MediaPlayer from also calling the completion listener, so
            // onComplete does not follow an error.
            player.setOnErrorListener { _, what, extra ->
                handler.removeCallbacks(progressTick)
                playerListener?.onError(this, path)
                playerListener?.onError(this, IllegalStateException("MediaPlayer error $what/$extra"))
                true
            }
            // Prepares off the calling thread. Until the prepared listener runs, isPlaying() is
            // false and pause() does nothing.
            player.prepareAsync()
        } catch (e: Exception) {
            // setDataSource throws for a bad path or URL. The half-made player is released before
            // the listener hears of it.
            releasePlayer()
            playerListener?.onPlayError(this, e)
            playerListener?.onError(this, e)
        }
    }

    fun pause() {
        val player = mediaPlayer ?: return
        // Only a playing clip is paused. A clip still preparing keeps going.
        if (player.isPlaying) {
            player.pause()
            paused = true
            handler.removeCallbacks(progressTick)
            playerListener?.onPause(this, path ?: "")
        }
    }

    /** Goes on with a clip that pause() stopped; does nothing otherwise. */
    fun resume() {
        val player = mediaPlayer ?: return
        if (paused) {
            player.start()
            paused = false
            // A clip that waited on playWhenReady never had a visualizer, so it gets one on its
            // first start.
            if (visualizer == null) attachVisualizer(player)
            startProgress()
            playerListener?.onPlaying(this, path ?: "")
        }
    }

    fun stop() {
        releasePlayer()
        playerListener?.onStop(this)
        playerListener?.onStop(this, path ?: "")
    }

    fun release() {
        releasePlayer()
        playerListener?.onReleased(this)
        // Cleared after onReleased, so later calls on this player reach no listener.
        playerListener = null
        visualizerListener = null
    }

    /** The clip's length in ms, or 0 while none is prepared. */
    fun getDuration(): Long {
        return try {
            // MediaPlayer throws IllegalStateException when asked in a wrong state, so that case
            // and a missing player both give 0.
            mediaPlayer?.duration?.toLong() ?: 0L
        } catch (e: IllegalStateException) {
            0L
        }
    }

    private fun audioManager(): AudioManager? =
        AppContextProvider.getContext()?.getSystemService(Context.AUDIO_SERVICE) as AudioManager?

    fun isPlaying(): Boolean {
        return try {
            mediaPlayer?.isPlaying == true
        } catch (e: IllegalStateException) {
            false
        }
    }

    private fun attachVisualizer(player: MediaPlayer) {
        val listener = visualizerListener ?: return
        if (!visualizerEnabled) return
        try {
            val v = Visualizer(player.audioSessionId)
            // The largest capture size the device allows, at half the highest capture rate. The
            // last two flags ask for the FFT only, not the waveform.
            v.captureSize = Visualizer.getCaptureSizeRange()[1]
            v.setDataCaptureListener(listener, Visualizer.getMaxCaptureRate() / 2, false, true)
            v.enabled = true
            visualizer = v
        } catch (e: Throwable) {
            // Without the permission or an audio session the clip still plays, without a wave.
            LogInfo.log("AphPlayer", "no visualizer: " + e.message)
        }
    }

    private fun startProgress() {
        // Removing the tick first keeps a single tick chain running, however often the clip is
        // resumed.
        handler.removeCallbacks(progressTick)
        handler.post(progressTick)
    }

    private fun releasePlayer() {
        handler.removeCallbacks(progressTick)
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
                // reset() before release() stops any playback or preparation still in progress. A
                // failure is only logged, so the fields below are still cleared.
                it.reset()
                it.release()
            } catch (e: Exception) {
                LogInfo.log("AphPlayer", "player release: " + e.message)
            }
        }
        // Checked before mediaPlayer is cleared, so focus is given up only when play() had taken
        // it.
        if (mediaPlayer != null && enableAudioManager) {
            audioManager()?.abandonAudioFocus(null)
        }
        mediaPlayer = null
        paused = false
    }

    /**
     * Each state under both names its callers use (onPlaying and onStart, onStop with and without
     * the path, onError with the path and with the cause, onPlayError); a listener overrides the
     * ones it wants.
     */
    interface PlayerListener {
        /**
         * Every method has an empty default, so a listener overrides only what it needs.
         */
        fun onComplete(aphPlayer: AphPlayer, path: String) {}
        fun onError(aphPlayer: AphPlayer, path: String) {}
        fun onError(aphPlayer: AphPlayer, throwable: Throwable) {}
        fun onLoading(aphPlayer: AphPlayer, path: String) {}
        fun onPause(aphPlayer: AphPlayer, path: String) {}
        fun onPlaying(aphPlayer: AphPlayer, path: String) {}
        fun onStart(aphPlayer: AphPlayer, path: String) {}
        fun onStop(aphPlayer: AphPlayer) {}
        fun onStop(aphPlayer: AphPlayer, path: String) {}
        fun onReleased(aphPlayer: AphPlayer) {}
        fun onPlayError(aphPlayer: AphPlayer, throwable: Throwable) {}
        fun onProgress(aphPlayer: AphPlayer, path: String, progress: Int) {}
    }

    /** A PlayerListener that Java code extends, overriding only the states it wants. */
    abstract class Listener : PlayerListener

    companion object {
        const val PROGRESS_INTERVAL_MS = 100L
    }
}
