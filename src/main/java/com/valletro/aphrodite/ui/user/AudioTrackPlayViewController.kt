/*
 * Drives one player and one lazily built play view for a list of items, and remembers which list
 * position is playing. play attaches the view to a container and starts the player. The player's
 * listener callbacks then switch the loading state, particles and a play-state broadcast, and set
 * the stopped flag. Progress ticks advance the subtitles, and FFT captures feed the bar visualizer
 * unless that flag is set. On completion the stored position goes to the registered listener, and
 * stop resets it to -1.
 */
package com.valletro.aphrodite.ui.user

import android.content.Context
import android.content.Intent
import android.media.audiofx.Visualizer
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.FrameLayout

import com.google.gson.Gson
import com.valletro.aphrodite.R
import com.valletro.aphrodite.common.data.audiotrack.SubtitleBean
import com.valletro.aphrodite.common.player.AphPlayer
import com.valletro.aphrodite.common.widget.audiotrack.MoSubtitleView
import com.valletro.aphrodite.common.widget.audiotrack.MoViBackgroundView
import com.valletro.aphrodite.common.widget.audiotrack.MoVisualizerView
import com.xiaomi.gamecenter.sdk.ScreenUtils

import timber.log.Timber

class AudioTrackPlayViewController(private val context: Context) {
    interface OnPlayCompleteListener {
        fun onPlayFinish(controller: AudioTrackPlayViewController, player: AphPlayer, position: Int)
    }

    val player: AphPlayer by lazy {
        AphPlayer()
    }
    val playView: AudioTrackPlayView by lazy {
        AudioTrackPlayView(context)
    }
    /**
     * -1 means nothing is playing. play sets this, stop resets it, and completion hands the value
     * to the listener.
     */
    var currentPlayPosition = -1
    private var playCompleteListener: OnPlayCompleteListener? = null
    private val gson: Gson by lazy {
        Gson()
    }
    /**
     * Last raw subtitle text accepted, kept so that identical text is not parsed again.
     */
    private var trackLyrText: String? = null
    /**
     * Starts true, so FFT data is ignored until the player reports onStart. onPause and onStop set
     * it back to true.
     */
    private var isPlayStopped = true
    fun setSubtitle(trackText: String?) {
        if (TextUtils.isEmpty(trackText)) {
            return
        }
        // The text is stored before parsing, so the same string that once failed to parse is not
        // tried again.
        if (TextUtils.equals(trackLyrText, trackText)) {
            return
        }
        trackLyrText = trackText

        try {
            val subtitleBean = gson.fromJson(trackText, SubtitleBean::class.java)
            Timber.d("AudioTrackPlayViewController json parse success:%s", subtitleBean)
            playView.setSubtitle(subtitleBean)
        } catch (e: Exception) {
            Timber.d("AudioTrackPlayViewController json parse fail:%s", e.toString())
        }
    }

    fun setSubtitle(subtitleBean: SubtitleBean?) {
        playView.setSubtitle(subtitleBean)
    }

    fun setBgPics(pics: List<String?>?, duration: Long) {
        playView.setBgPics(pics, duration)
    }

    fun setBgPic(picUrl: String?) {
        playView.setBgPic(picUrl, 0)
    }

    fun play(container: FrameLayout, playPath: String?, position: Int) {
        addPlayViewTo(container)
        player.playWhenReady = true
        // A null path is passed to the player as an empty string.
        player.play(playPath ?: "")
        currentPlayPosition = position
        playView.keepScreenOn = true
    }

    fun stop() {
        playView.clear()
        playView.stopAnimation()
        player.stop()
        playView.keepScreenOn = false
        currentPlayPosition = -1
    }

    /**
     * True only while the player reports playing and the position matches. checkCurrentPlay
     * ignores player state, so a paused item still matches there.
     */
    fun checkCurrentPlaying(position: Int): Boolean {
        return player.isPlaying() && currentPlayPosition == position
    }

    fun checkCurrentPlay(position: Int): Boolean {
        return currentPlayPosition == position
    }

    fun setVisualizerType(type: Int) {
        playView.setVisualizerType(type)
    }

    fun setOnPlayCompleteListener(listener: OnPlayCompleteListener) {
        playCompleteListener = listener
    }

    private fun removePlayViewFromParent() {
        val parent = playView.parent
        if (parent is ViewGroup) {
            parent.removeView(playView)
        }
    }

    /**
     * If the view is already in this container, only the particles are restarted. Otherwise it is
     * first detached from any other parent, because Android allows a view only one parent. It is
     * then added filling the container, since -1 is MATCH_PARENT.
     */
    fun addPlayViewTo(container: FrameLayout) {
        val p = playView.parent
        if (p != null && p == container) {
            startParticleOnPlaying()
        } else {
            removePlayViewFromParent()
            container.addView(playView, FrameLayout.LayoutParams(-1, -1))
            startParticleOnPlaying()
        }
    }

    private fun startParticleOnPlaying() {
        if (player.isPlaying()) {
            playView.startParticle()
        }
    }

    /**
     * Pushes a flat frame of 1024 zero bytes at magnification 1 to settle the bars. Background
     * mode skips this because it has no bar view.
     */
    fun resetPlayViewVisualizer() {
        val visualizerView = playView
        if (!visualizerView.isViBackgroundMode) {
            val viView: MoVisualizerView = visualizerView.findViewById(R.id.visualizerView)
            val playData = ByteArray(1024).apply {
                fill(0)
            }
            viView.updateDataWithAnim(playData, 1.0f)
        }
    }

    private fun sendAudioPlayBroadcast(isPlay: Boolean) {
        val intent = Intent()
        intent.putExtra("extra_play_state", isPlay)
        intent.action = "action.PLAY_VOICE"
        context.sendBroadcast(intent)
    }

    init {
        // Visualizer capture is enabled here, before the capture listener is set below.
        player.visualizerEnabled = true
        player.listener = object : AphPlayer.PlayerListener {
            override fun onLoading(player: AphPlayer, audioPath: String) {
                playView.setLoading(true)
                playView.startParticle()
            }

            override fun onStart(player: AphPlayer, audioPath: String) {
                playView.setLoading(false)
                playView.startParticle()
                sendAudioPlayBroadcast(true)
                isPlayStopped = false
            }

            override fun onPause(player: AphPlayer, audioPath: String) {
                playView.setLoading(false)
                playView.stopParticle()
                sendAudioPlayBroadcast(false)
                isPlayStopped = true
            }

            override fun onStop(player: AphPlayer, audioPath: String) {
                playView.setLoading(false)
                playView.stopParticle()
                sendAudioPlayBroadcast(false)
                isPlayStopped = true
            }

            // Every tick moves the subtitle time. The background start time moves only in
            // background mode.
            override fun onProgress(player: AphPlayer, audioPath: String, currentTimeMs: Int) {
                val time = currentTimeMs.toLong()
                playView.findViewById<MoSubtitleView>(R.id.lyrView).updateTime(time)
                if (playView.isViBackgroundMode) {
                    playView.findViewById<MoViBackgroundView>(R.id.viBackground).updateStartTime(time)
                }
            }

            // The listener runs before the particles stop and before any reset, so it still
            // receives the finished position.
            override fun onComplete(player: AphPlayer, audioPath: String) {
                playCompleteListener?.onPlayFinish(this@AudioTrackPlayViewController, player, currentPlayPosition)
                playView.stopParticle()
            }

            override fun onReleased(player: AphPlayer) {}
            override fun onError(player: AphPlayer, throwable: Throwable) {}
        }
        player.setOnDataCaptureListener(object : Visualizer.OnDataCaptureListener {
            override fun onWaveFormDataCapture(visualizer: Visualizer?, bytes: ByteArray?, samplingRate: Int) {
            }

            override fun onFftDataCapture(visualizer: Visualizer?, bytes: ByteArray?, samplingRate: Int) {
                if (isPlayStopped) {
                    return
                }
                // Taller screens get stronger bars. On 1080x2400 the ratio is 0.45, so the factor
                // is 2400/1080 ≈ 2.22 plus (0.5-0.45)*20 = 1, giving ≈ 3.22. If the peak byte is
                // 50, then 50*3.22 ≈ 161 exceeds 127, and the factor becomes 127/50 = 2.54. On
                // 1080x1920 the ratio is 0.5625, and the factor stays 1920/1080 ≈ 1.78 with no
                // clamp.
                var fixedMagnification = 1f
                val screenWidth = ScreenUtils.getScreenWidth()
                val screenHeight = ScreenUtils.getScreenHeight()
                if (screenWidth >= 0 && screenHeight >= 0) {
                    val widthHeightRatio = screenWidth * 1f / screenHeight
                    fixedMagnification = screenHeight * 1f / screenWidth
                    if (!(widthHeightRatio >= 0.5f)) {
                        fixedMagnification += (0.5f - widthHeightRatio) * 20
                        // A null array gives a peak of 0, and then the clamp below never triggers.
                        val max = bytes?.max()?.toInt() ?: 0
                        // keep the scaled peak within the signed byte range
                        if (Math.abs(max * fixedMagnification) > 127f) {
                            fixedMagnification = 127f / max
                        }
                    }
                }
                // FFT frames are dropped in background mode or when no bytes arrive.
                if (!playView.isViBackgroundMode && bytes != null) {
                    val visualizerView: MoVisualizerView = playView.findViewById(R.id.visualizerView)
                    visualizerView.updateDataWithAnim(bytes, fixedMagnification)
                }
            }
        })
    }
}
