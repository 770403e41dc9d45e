package com.valletro.aphrodite.ui.user

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.aphrodite.model.pb.Voice
import com.bumptech.glide.Glide
import com.valletro.aphrodite.R

/**
 * The audio part of a track in a list or on its detail page: the track's cover with a play mark,
 * and the container that the shared play view is moved into while this track plays.
 */
class AudioTrackPlayLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val coverIv: ImageView
    private val playStateIv: ImageView
    val playContainer: FrameLayout

    init {
        inflate(context, R.layout.view_audio_track_play_layout, this)
        coverIv = findViewById(R.id.audioTrackCoverIv)
        playStateIv = findViewById(R.id.audioTrackPlayStateIv)
        // This id comes from com.valletro.heyyhi.R, not this module's R.
        playContainer = findViewById(com.valletro.heyyhi.R.id.playViewContainer)
    }

    /** Playing: the play view over the cover, no play mark; stopped: the cover and the mark. */
    fun updatePlayState(playing: Boolean) {
        // The play mark and the play container are always shown opposite to each other.
        playStateIv.visibility = if (playing) View.GONE else View.VISIBLE
        playContainer.visibility = if (playing) View.VISIBLE else View.GONE
    }

    /**
     * Same as updatePlayState.
     */
    fun setPlaying(playing: Boolean) {
        updatePlayState(playing)
    }

    /** The cover: the first of the pictures for a multi-picture track, else its background. */
    fun setTrackInfo(info: Voice.VoiceTrackInfo, isMultiPicture: Boolean) {
        val cover = if (isMultiPicture) {
            // The first background url wins, then the first picture's url. When both lists are
            // empty, the cover is null.
            info.backgroundUrlListList.firstOrNull() ?: info.picturesList.firstOrNull()?.pictureUrl
        } else {
            info.backgroundUrl
        }
        // The placeholder shows until the cover loads.
        Glide.with(coverIv).load(cover).placeholder(R.drawable.bg_audio_track_placeholder).into(coverIv)
    }
}
