package com.valletro.aphrodite.ui.user

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.valletro.aphrodite.R
import com.valletro.aphrodite.common.data.audiotrack.SubtitleBean
import com.valletro.aphrodite.common.widget.audiotrack.MoSubtitleView
import com.valletro.aphrodite.common.widget.audiotrack.MoViBackgroundView
import com.valletro.aphrodite.common.widget.audiotrack.MoVisualizerView

/**
 * The one play view that the play controller moves into the item being played: the background
 * picture(s), the visualiser bars, the subtitle line, particles while sound plays and a loading
 * spinner. With more than one background picture it is in background mode: the pictures follow
 * the playing time and the bars are hidden.
 */
class AudioTrackPlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val viBackground: MoViBackgroundView
    private val visualizerView: MoVisualizerView
    private val lyrView: MoSubtitleView
    private val particleView: LottieAnimationView
    private val loadingView: View

    init {
        inflate(context, R.layout.view_audio_track_play, this)
        viBackground = findViewById(R.id.viBackground)
        visualizerView = findViewById(R.id.visualizerView)
        lyrView = findViewById(R.id.lyrView)
        particleView = findViewById(R.id.particleView)
        loadingView = findViewById(R.id.loadingView)
    }

    /**
     * Background mode needs two or more pictures. With one or none, the visualiser bars stay.
     */
    val isViBackgroundMode: Boolean
        get() = viBackground.picCount > 1

    fun setSubtitle(subtitle: SubtitleBean?) {
        lyrView.setSubtitle(subtitle)
    }

    fun setBgPics(pics: List<String?>?, duration: Long) {
        viBackground.setPics(pics, duration)
        // Bar visibility follows the pictures just set, so it must come after setPics.
        visualizerView.visibility = if (isViBackgroundMode) View.GONE else View.VISIBLE
    }

    fun setBgPic(picUrl: String?, duration: Long) {
        // The single url is wrapped in a one-element list, even when it is null.
        setBgPics(listOf(picUrl), duration)
    }

    fun setVisualizerType(type: Int) {
        visualizerView.setUiType(type)
    }

    fun setLoading(loading: Boolean) {
        loadingView.visibility = if (loading) View.VISIBLE else View.GONE
    }

    fun startParticle() {
        particleView.visibility = View.VISIBLE
        // The animation starts only if it is not already running, so repeated calls do not restart
        // it.
        if (!particleView.isAnimating) particleView.playAnimation()
    }

    fun stopParticle() {
        // The animation is paused and then hidden. startParticle shows it again.
        particleView.pauseAnimation()
        particleView.visibility = View.GONE
    }

    /**
     * This stops the particles, releases the visualiser and hides the spinner. The subtitle is
     * cleared only by clear().
     */
    fun stopAnimation() {
        stopParticle()
        visualizerView.release()
        setLoading(false)
    }

    fun clear() {
        lyrView.clear()
    }
}
