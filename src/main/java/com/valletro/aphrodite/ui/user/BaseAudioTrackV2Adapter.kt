/*
 * Renders a list of VoiceTrackDetail items as one of five row kinds (unknown, single-audio,
 * multi-audio, picture-text, text) and drives one shared audio player across those rows. Playback
 * starts in one of two ways: from RecyclerViewAutoPlayHelper callbacks into startPlay, or from a
 * tap on a row's AudioTrackPlayLayout. Both paths give AudioTrackPlayViewController the track's
 * subtitle, visualizer type and backgrounds, attach its view to the row's playViewContainer, then
 * switch the row's play icon on. Lifecycle events toggle isResumed and run the resume and pause
 * runnables, so auto-play only starts while the host is resumed, and the player is released on
 * destroy. Like, comment and follow changes rebuild the protobuf item, store it in data, and send
 * a Bundle payload so only the affected views update.
 */
package com.valletro.aphrodite.ui.user

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.aphrodite.model.pb.Account
import com.aphrodite.model.pb.Topic
import com.aphrodite.model.pb.Voice
import com.aphrodite.model.pb.Voice.VoiceTrackDetail
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valletro.aphrodite.R
import com.valletro.aphrodite.common.base.adapter.BaseMultiTypeAdapter
import com.valletro.aphrodite.common.data.manager.UserManager
import com.valletro.aphrodite.common.data.model.User
import com.valletro.aphrodite.common.player.AphPlayer
import com.valletro.aphrodite.common.utils.StringUtils
import com.valletro.aphrodite.common.widget.NineGridLayout
import com.valletro.aphrodite.common.widget.isHorizontalLongPicture
import com.valletro.aphrodite.common.widget.isVerticalLongPicture
import com.valletro.aphrodite.common.widget.autolink.ExpandAutoLinkTextView
import com.valletro.aphrodite.common.widget.autolink.ModeHashTag
import com.valletro.aphrodite.event.AppEventTrack
import com.valletro.aphrodite.utils.RecyclerViewAutoPlayHelper
import com.valletro.aphrodite.utils.startImageViewer

/**
 * Subclasses supply the four row layouts and convertChild. The constructor registers on ctx's
 * lifecycle, and rv is used to find the view holders of rows that are currently laid out.
 */
abstract class BaseAudioTrackV2Adapter(
    protected val ctx: ComponentActivity,
    protected val rv: RecyclerView,
    protected val pageTitle: String = ""
) : BaseMultiTypeAdapter<VoiceTrackDetail>() {

    /**
     * Each view type id equals a VoiceTrackDetail.type value, because getItemType2 maps the type
     * straight through. Any other type value falls to ITEM_TYPE_UNKNOWN, which has a fixed layout.
     */
    companion object {
        const val ITEM_TYPE_UNKNOWN = -1
        const val ITEM_TYPE_SIMPLE_AUDIO_TRACK = 1
        const val ITEM_TYPE_MULTI_AUDIO_TRACK = 2
        const val ITEM_TYPE_PICTURE_TEXT = 3
        const val ITEM_TYPE_TEXT = 4

        /**
         * Bundle keys for partial updates handled by the three-argument convert. Each key that is
         * present triggers only its own block, so several changes can share one Bundle.
         */
        const val KEY_IS_START_PLAY = "keyIsStartPlay"
        const val KEY_IS_LIKED = "keyIsLiked"
        const val KEY_LIKED_COUNT = "keyLikedCount"
        const val KEY_IS_FOLLOW = "keyIsFollow"
        const val KEY_COMMENT_COUNT = "keyCommentCount"
    }

    /**
     * Layout resources for each row kind, read in addItemType when the multi-type delegate
     * registers its types.
     */
    abstract fun getSimpleAudioTrackLayoutRes(): Int
    abstract fun getTextLayoutRes(): Int
    abstract fun getMultiAudioTrackLayoutRes(): Int
    abstract fun getPictureTextLayoutRes(): Int

    var onSocialTextOnClickListener: OnSocialTextOnClickListener? = null
    /**
     * Setting the user calls notifyDataSetChanged, so every row is rebound with a full convert
     * rather than a payload.
     */
    var user: User? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var businessInfoRsp: Account.BusinessInfoRsp? = null

    var audioTrackViewerListener: OnAudioTrackViewerListener? = null
    /**
     * Counter for the tags given to nine-grid ImageViews. It only ever increases, so each attach
     * gets a fresh key in imageViewerMap, even when the same view is attached again.
     */
    private var autoIncreaseViewerId = 0L

    /**
     * True between resume and pause, whether driven by lifecycle events or by the public onResume
     * and onPause. Both startPlay and the auto-play listener refuse to play while it is false.
     */
    private var isResumed = false

    /**
     * Animation view of the row most recently liked. It is kept so that the posted
     * LikeAnimRunnable knows which view to play, and so that an unlike can cancel it.
     */
    private var likeAnimView: LottieAnimationView? = null

    /**
     * 开始播放音源任务
     */
    private var onResumeRunnable: Runnable? = null

    /**
     * 停止播放音源任务
     */
    private var onPauseRunnable: Runnable? = null

    /**
     * ON_RESUME and ON_PAUSE do the same as the public onResume and onPause. ON_DESTROY releases
     * the shared player.
     */
    private val lifecycleObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            isResumed = true
            onResumeRunnable?.run()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            isResumed = false
            onPauseRunnable?.run()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            release()
        }
    }

    /**
     * Keys are the Long tags set in onViewAttachedToWindow, and values are the attached nine-grid
     * image views. The whole map is handed to startImageViewer when a picture is tapped.
     */
    private val imageViewerMap: MutableMap<Long, ImageView?> = LinkedHashMap()

    /**
     * Although declared lazy, init calls setOnPlayCompleteListener on it, so the controller is
     * created during construction.
     */
    private val playViewController by lazy { AudioTrackPlayViewController(ctx) }
    /**
     * onStartPlay plays only when auto-play is enabled and the host is resumed; otherwise it asks
     * the helper to stop. onStopPlay resets the row's play icon before stopping the shared player.
     */
    val autoPlayHelper =
        RecyclerViewAutoPlayHelper(rv, object : RecyclerViewAutoPlayHelper.OnAutoPlayListener {
            override fun onStartPlay(helper: RecyclerViewAutoPlayHelper, itemView: View, position: Int) {
                if (helper.isAutoPlay() && isResumed) {
                    startPlay(itemView, position)
                } else {
                    helper.stopPlay()
                }
            }

            override fun onStopPlay(position: Int) {
                notifyItemStopPlay(position)
                playViewController.stop()
            }
        })

    /**
     * Track ids whose description the user has expanded. Both convert and the expand listener use
     * it, so a recycled view rebound to the same track shows the same expanded state.
     */
    private val expandHashSet by lazy { HashSet<String>() }

    /**
     * Starts auto-play on resume only when the adapter holds data items.
     */
    private val defaultResumeRunnable = Runnable {
        if (getDefItemCount() > 0) {
            autoPlayHelper.startPlay()
        }
    }

    private val defaultPauseRunnable = Runnable {
        pause()
    }

    /**
     * Removing the observer before adding it keeps lifecycleObserver registered just once on this
     * lifecycle.
     */
    init {
        ctx.lifecycle.run {
            removeObserver(lifecycleObserver)
            addObserver(lifecycleObserver)
        }

        //默认添加音频播放控制的回调
        onResumeRunnable = defaultResumeRunnable
        // By default, resuming restarts auto-play and pausing stops playback; either runnable can
        // be replaced without touching the lifecycle wiring.
        onPauseRunnable = defaultPauseRunnable

        // On natural completion only the row's play icon is reset. The auto-play helper is not
        // told here.
        playViewController.setOnPlayCompleteListener(object : AudioTrackPlayViewController.OnPlayCompleteListener {
            override fun onPlayFinish(controller: AudioTrackPlayViewController, player: AphPlayer, position: Int) {
                // Skips NO_POSITION (-1), so no notify is sent for a position that is not in the
                // adapter.
                if (position != RecyclerView.NO_POSITION) {
                    notifyItemStopPlay(position)
                }
            }
        })
    }

    /**
     * Called by the auto-play helper. If the row has no playViewContainer (rows whose layout lacks
     * one) or the host is paused, the position is still reported to the listener and pause runs,
     * which stops the helper if it was playing.
     */
    private fun startPlay(itemView: View, position: Int) {
        val vh = rv.getChildViewHolder(itemView) as? BaseViewHolder ?: return
        val playViewContainer = vh.getViewOrNull<FrameLayout>(com.valletro.heyyhi.R.id.playViewContainer)
        if (playViewContainer == null || !isResumed) {
            //无法播放时，通知监听器并暂停播放
            audioTrackViewerListener?.onAudioTrackViewer(position)
            pause()
            return
        }
        val item = getItemOrNull(position) ?: return

        // A match means this track is already loaded in the controller. Its play view is only
        // moved into this container, after the visualizer is reset if the player is idle, so the
        // audio is not restarted.
        if (playViewController.checkCurrentPlay(autoPlayHelper.getPlayingPosition())) {
            if (!playViewController.player.isPlaying()) {
                playViewController.resetPlayViewVisualizer()
            }
            playViewController.addPlayViewTo(playViewContainer)
        } else {
            // The run block lets a missing voiceTrackInfo skip all player setup through return@run
            // while still reaching notifyItemStartPlay.
            run {
                val voiceTrackInfo = item.voiceTrackInfo ?: return@run
                playViewController.setSubtitle(voiceTrackInfo.trackText)

                //设置音频可视化动画类型
                playViewController.setVisualizerType(voiceTrackInfo.trackType)

                // Multi-audio rows use backgroundUrlList when it is non-empty. Otherwise they map
                // the pictures, using an empty string for a picture without a URL so the list
                // stays as long as the picture list. For example, three pictures with the middle
                // one lacking a URL give [url1, "", url3].
                if (item.type == ITEM_TYPE_MULTI_AUDIO_TRACK) {
                    //设置多图
                    val bgPics = if (voiceTrackInfo.backgroundUrlListCount > 0) {
                        voiceTrackInfo.backgroundUrlListList
                    } else {
                        voiceTrackInfo.picturesList.map {
                            if (it.hasPictureUrl()) {
                                it.pictureUrl
                            } else {
                                ""
                            }
                        }
                    }
                    playViewController.setBgPics(bgPics, voiceTrackInfo.trackDuration)
                } else {
                    //设置单图
                    playViewController.setBgPic(voiceTrackInfo.backgroundUrl)
                }
                // Play comes last, so the subtitle, visualizer and backgrounds are in place before
                // audio begins. The listener is told only after playback is requested.
                playViewController.play(playViewContainer, voiceTrackInfo.trackAudioUrl, position)

                //音源播放监听器
                audioTrackViewerListener?.onAudioTrackViewer(position)
            }
        }
        // Runs on both branches, so the play icon is switched on even when the play view was only
        // reattached.
        notifyItemStartPlay(position)
    }

    /**
     * Full bind. The row kind selects the extra binding, then the description is bound for every
     * kind that has the view, and subclasses finish in convertChild.
     */
    override fun convert(holder: BaseViewHolder, item: VoiceTrackDetail) {
        val position = holder.adapterPosition
        when (holder.itemViewType) {
            ITEM_TYPE_SIMPLE_AUDIO_TRACK -> {
                bindPlayLayout(holder, item, position)
            }
            ITEM_TYPE_MULTI_AUDIO_TRACK -> {
                bindPlayLayout(holder, item, position)
            }
            ITEM_TYPE_PICTURE_TEXT -> {
                // The first picture's width and height go to updateSingleSize before a fresh
                // NineGridAdapter with all pictures is set on the grid.
                val nineGridLayout = holder.getView<NineGridLayout>(R.id.audioTrackNineGridLayout)
                val voiceTrackInfo = item.voiceTrackInfo
                if (voiceTrackInfo != null) {
                    if (voiceTrackInfo.picturesCount > 0) {
                        voiceTrackInfo.getPictures(0)?.apply {
                            nineGridLayout.updateSingleSize(width, height)
                        }
                    }
                    nineGridLayout.setAdapter(NineGridAdapter().apply { setList(voiceTrackInfo.picturesList) })
                }
            }
        }

        // The description view is looked up optionally, so layouts without it skip this block. Its
        // text is set in both branches, so a hidden view never keeps a previous row's text.
        val audioTrackDescTv = holder.getViewOrNull<ExpandAutoLinkTextView>(R.id.audioTrackDescTv)
        val voiceTrackInfo = item.voiceTrackInfo
        if (voiceTrackInfo != null) {
            if (voiceTrackInfo.hasTrackDesc() && !TextUtils.isEmpty(voiceTrackInfo.trackDesc)) {
                audioTrackDescTv?.visibility = View.VISIBLE
                audioTrackDescTv?.text = voiceTrackInfo.trackDesc
            } else {
                audioTrackDescTv?.visibility = View.GONE
                audioTrackDescTv?.text = voiceTrackInfo.trackDesc
            }
            // A track with a missing or empty id always binds collapsed; otherwise the state comes
            // from expandHashSet.
            audioTrackDescTv?.isExpanded = voiceTrackInfo.hasTrackId() && !TextUtils.isEmpty(voiceTrackInfo.trackId) && expandHashSet.contains(voiceTrackInfo.trackId)
        }

        // convertChild runs after the shared binding, so a subclass can override anything set
        // above.
        convertChild(holder, item)
    }

    abstract fun convertChild(holder: BaseViewHolder, item: VoiceTrackDetail)
    /**
     * An empty payload list falls back to a full bind. Only the first payload is read, and only
     * when it is a Bundle.
     */
    override fun convert(holder: BaseViewHolder, item: VoiceTrackDetail, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            super.convert(holder, item, payloads)
            return
        }
        val payload = payloads[0]
        if (payload is Bundle) {
            if (payload.containsKey(KEY_IS_START_PLAY)) {
                val audioTrackPlayLayout = holder.getViewOrNull<AudioTrackPlayLayout>(R.id.audioTrackPlayLayout)
                val startPlay = payload.getBoolean(KEY_IS_START_PLAY)
                audioTrackPlayLayout?.updatePlayState(startPlay)
            }
            // getBoolean returns false when KEY_IS_LIKED is absent, so a Bundle holding only a
            // count binds as unliked. The private notifyLikeStateChanged always puts both keys.
            if (payload.containsKey(KEY_IS_LIKED) || payload.containsKey(KEY_LIKED_COUNT)) {
                val isLiked = payload.getBoolean(KEY_IS_LIKED)
                val likeCount = payload.getLong(KEY_LIKED_COUNT, 0L)

                val likeTv = holder.getViewOrNull<TextView>(R.id.likeTv)
                val likeAnimView = holder.getViewOrNull<LottieAnimationView>(R.id.likeAnimView)
                likeTv?.text = likeCountString(likeCount)
                likeTv?.isSelected = isLiked
                // On a like, this view becomes the stored likeAnimView and the animation is posted
                // to the view's queue. On an unlike, the stored view's animation and any pending
                // post are cancelled, and this view is reset to frame 0.
                likeAnimView?.run {
                    if (isLiked) {
                        this@BaseAudioTrackV2Adapter.likeAnimView = this
                        post(likeAnimRunnable)
                    } else {
                        this@BaseAudioTrackV2Adapter.likeAnimView?.cancelAnimation()
                        handler.removeCallbacks(likeAnimRunnable)
                        this@BaseAudioTrackV2Adapter.likeAnimView = null

                        cancelAnimation()
                        progress = 0f
                    }
                }
            }
            // The follow button is visible only while the author is not followed.
            if (payload.containsKey(KEY_IS_FOLLOW)) {
                val isFollow = payload.getBoolean(KEY_IS_FOLLOW)
                val attentionTv = holder.getViewOrNull<TextView>(R.id.attentionTv)
                attentionTv?.run {
                    visibility = if (!isFollow) View.VISIBLE else View.GONE
                }
            }
            if (payload.containsKey(KEY_COMMENT_COUNT)) {
                val cmtCount = payload.getLong(KEY_COMMENT_COUNT, 0L)
                val cmtTv = holder.getViewOrNull<TextView>(R.id.commentTv)
                cmtTv?.text = cmtCountString(cmtCount)
            }
        }
    }

    /**
     * The play icon comes from comparing the helper's playing position with this row. Because this
     * runs on every full bind, a recycled view never keeps a stale playing icon. The multi flag
     * tells setTrackInfo which row kind it is.
     */
    private fun bindPlayLayout(
        holder: BaseViewHolder,
        item: VoiceTrackDetail,
        position: Int
    ) {
        val audioTrackPlayLayout = holder.getView<AudioTrackPlayLayout>(R.id.audioTrackPlayLayout)
        if (autoPlayHelper.getPlayingPosition() == position) {
            audioTrackPlayLayout.updatePlayState(true)
        } else {
            audioTrackPlayLayout.updatePlayState(false)
        }
        val voiceTrackInfo = item.voiceTrackInfo ?: return
        audioTrackPlayLayout.setTrackInfo(voiceTrackInfo, item.type == ITEM_TYPE_MULTI_AUDIO_TRACK)
    }

    /**
     * A single lazily created instance, so removeCallbacks cancels exactly the runnable that post
     * queued.
     */
    private val likeAnimRunnable: Runnable by lazy { LikeAnimRunnable() }
    private inner class LikeAnimRunnable : Runnable {
        override fun run() {
            likeAnimView?.playAnimation()
        }
    }

    /**
     * Removes the Long tag of each nine-grid ImageView from imageViewerMap, so the map holds only
     * views that are attached. Tags that are not Long are ignored.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.getViewOrNull<NineGridLayout>(R.id.audioTrackNineGridLayout)?.apply {
            for (position in 0 until childCount) {
                getChildAt(position).findViewById<ImageView>(R.id.audioTrackNineGridIv)?.tag?.let { it as? Long }
                    ?.also {
                        if (imageViewerMap.containsKey(it)) {
                            imageViewerMap.remove(it)
                        }
                    }
            }
        }
    }

    /**
     * Gives each nine-grid ImageView a new tag and records it. For example, with the counter at 5
     * and three images, they get tags 6, 7 and 8.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.getViewOrNull<NineGridLayout>(R.id.audioTrackNineGridLayout)?.apply {
            for (position in 0 until childCount) {
                getChildAt(position).findViewById<ImageView>(R.id.audioTrackNineGridIv)?.also {
                    autoIncreaseViewerId++
                    it.tag = autoIncreaseViewerId
                    imageViewerMap[autoIncreaseViewerId] = it
                }
            }
        }
    }

    /**
     * Maps the item's type field to a view type. Any value outside 1 to 4, such as 7, becomes
     * ITEM_TYPE_UNKNOWN.
     */
    override fun getItemType2(data: List<@JvmWildcard VoiceTrackDetail>, position: Int): Int {
        return if (position < 0 && data.size <= position) {
            ITEM_TYPE_UNKNOWN
        } else {
            when (data[position].type) {
                ITEM_TYPE_SIMPLE_AUDIO_TRACK -> ITEM_TYPE_SIMPLE_AUDIO_TRACK
                ITEM_TYPE_MULTI_AUDIO_TRACK -> ITEM_TYPE_MULTI_AUDIO_TRACK
                ITEM_TYPE_PICTURE_TEXT -> ITEM_TYPE_PICTURE_TEXT
                ITEM_TYPE_TEXT -> ITEM_TYPE_TEXT
                else -> ITEM_TYPE_UNKNOWN
            }
        }
    }

    /**
     * The unknown type uses one fixed layout shared by every subclass.
     */
    override fun addItemType(delegate: BaseMultiTypeDelegate<VoiceTrackDetail>) {
        delegate.addItemType(ITEM_TYPE_UNKNOWN, R.layout.item_audio_track_unknown)
        delegate.addItemType(ITEM_TYPE_SIMPLE_AUDIO_TRACK, getSimpleAudioTrackLayoutRes())
        delegate.addItemType(ITEM_TYPE_MULTI_AUDIO_TRACK, getMultiAudioTrackLayoutRes())
        delegate.addItemType(ITEM_TYPE_PICTURE_TEXT, getPictureTextLayoutRes())
        delegate.addItemType(ITEM_TYPE_TEXT, getTextLayoutRes())
    }

    /**
     * previousSize records whether data was empty before the replacement. Auto-play therefore
     * starts only when the first non-empty list arrives, not on later refreshes.
     */
    override fun setList(list: Collection<VoiceTrackDetail>?) {
        val previousSize = data.isEmpty()
        super.setList(list)
        if (previousSize && autoPlayHelper.isAutoPlay()) {
            autoPlayHelper.startPlay()
        }
    }

    /**
     * Runs once when each holder is created. The listeners therefore read adapterPosition at click
     * time instead of capturing a position.
     */
    override fun bindViewClickListener(viewHolder: BaseViewHolder, viewType: Int) {
        super.bindViewClickListener(viewHolder, viewType)
        viewHolder.getViewOrNull<AudioTrackPlayLayout>(R.id.audioTrackPlayLayout)?.setOnClickListener {
            val position = viewHolder.adapterPosition
            val playViewContainer = viewHolder.getViewOrNull<FrameLayout>(com.valletro.heyyhi.R.id.playViewContainer) ?: return@setOnClickListener
            val item = getItemOrNull(position) ?: return@setOnClickListener
            // Tapping the playing row stops it by hand. The player stops, keepScreenOn is cleared,
            // and currentPlayPosition becomes -1 so checkCurrentPlay no longer matches; then the
            // icon is reset and the helper stopped.
            if (playViewController.checkCurrentPlay(position)) {
                //再次点击正在播放的条目，停止播放
                playViewController.player.stop()
                playViewController.playView.keepScreenOn = false
                playViewController.currentPlayPosition = -1
                notifyItemStopPlay(position)
                autoPlayHelper.stopPlay()
            } else {
                // Another row was tapped. The previous row's icon is reset first, the same setup
                // as startPlay follows, and startPlayManual records this position so
                // getPlayingPosition reports it.
                notifyItemStopPlay(autoPlayHelper.getPlayingPosition())
                run {
                    val voiceTrackInfo = item.voiceTrackInfo ?: return@run
                    playViewController.setSubtitle(voiceTrackInfo.trackText)

                    //设置音频可视化动画类型
                    playViewController.setVisualizerType(voiceTrackInfo.trackType)

                    if (item.type == ITEM_TYPE_MULTI_AUDIO_TRACK) {
                        //设置多图
                        val bgPics = if (voiceTrackInfo.backgroundUrlListCount > 0) {
                            voiceTrackInfo.backgroundUrlListList
                        } else {
                            voiceTrackInfo.picturesList.map {
                                if (it.hasPictureUrl()) {
                                    it.pictureUrl
                                } else {
                                    ""
                                }
                            }
                        }
                        playViewController.setBgPics(bgPics, voiceTrackInfo.trackDuration)
                    } else {
                        //设置单图
                        playViewController.setBgPic(voiceTrackInfo.backgroundUrl)
                    }
                    playViewController.play(playViewContainer, voiceTrackInfo.trackAudioUrl, position)
                    notifyItemStartPlay(position)
                    //自动播放帮助类，设置当前播放位置
                    autoPlayHelper.startPlayManual(position)

                    //音源播放监听器
                    audioTrackViewerListener?.onAudioTrackViewer(position)
                }
            }
        }

        // Hashtag clicks strip every '#', so "#music#" becomes "music", then look for a topic on
        // the row's item with that exact name. The click is tracked whether or not a topic
        // matches; the listener is called only for a match.
        viewHolder.getViewOrNull<ExpandAutoLinkTextView>(R.id.audioTrackDescTv)?.setOnAutoLinkClickListener {
            if (!TextUtils.isEmpty(it.originalText)) {
                val topicName = it.originalText.replace("#", "")
                val item = getItemOrNull(viewHolder.adapterPosition)
                if (item != null) {
                    val relateTopic = item.topicInfoList?.find { topicInfo ->
                        topicInfo.hasName() && topicInfo.name == topicName
                    }
                    AppEventTrack.getInstance().trackClick(
                        "5.65.0.1.7053", mapOf(
                            "element_name" to "话题点击",
                            "page_title" to pageTitle
                        )
                    )
                    relateTopic?.let { topicInfo ->
                        onSocialTextOnClickListener?.onSocialTextClick(topicInfo, topicInfo.id, topicInfo.name)
                    }
                }
            }
        }
        //desc展开、收起点击事件
        viewHolder.getViewOrNull<ExpandAutoLinkTextView>(R.id.audioTrackDescTv)?.setOnExpandClickListener(object :
                                                                                                              ExpandAutoLinkTextView.OnExpandClickListener {
            // Adds or removes the row's track id in expandHashSet, so a later convert restores the
            // state. Rows without a non-empty id are not recorded.
            override fun onExpandClick(expand: Boolean) {
                val position = viewHolder.adapterPosition
                getItemOrNull(position)?.apply {
                    voiceTrackInfo?.apply {
                        if (hasTrackId() && !TextUtils.isEmpty(trackId)) {
                            if (expand) {
                                expandHashSet.add(trackId)
                            } else {
                                expandHashSet.remove(trackId)
                            }
                        }
                    }
                }
            }
        })
        // Enables hashtag detection on the description, which the auto-link listener above depends
        // on.
        viewHolder.getViewOrNull<ExpandAutoLinkTextView>(R.id.audioTrackDescTv)?.addAutoLinkMode(ModeHashTag)

        //绑定多图的ListItemClick，预览大图
        viewHolder.getViewOrNull<NineGridLayout>(R.id.audioTrackNineGridLayout)
            ?.setOnItemClickListener(object : NineGridLayout.OnItemClickListener {
                // Opens the image viewer at the tapped index with the row's pictures and the map
                // of attached grid images.
                override fun onItemClick(parent: NineGridLayout, view: View, position: Int) {
                    val item = getItemOrNull(viewHolder.adapterPosition) ?: return
                    ctx.startImageViewer(parent, position, item.voiceTrackInfo?.picturesList, imageViewerMap)
                }
            })
    }

    /**
     * 停止播放
     */
    fun notifyItemStopPlay(position: Int) {
        // If the row is laid out and has a play layout, its icon is updated directly. Otherwise a
        // KEY_IS_START_PLAY false payload is sent, which applies when the row is next bound.
        getViewHolder(position)?.getViewOrNull<AudioTrackPlayLayout>(R.id.audioTrackPlayLayout)?.updatePlayState(false) ?: run {
            val bundle = Bundle()
            bundle.putBoolean(KEY_IS_START_PLAY, false)
            notifyItemChanged(position, bundle)
        }
    }

    /**
     * 开始播放
     */
    fun notifyItemStartPlay(position: Int) {
        // Mirror of notifyItemStopPlay. It either updates the laid-out view directly or sends a
        // KEY_IS_START_PLAY true payload.
        getViewHolder(position)?.getViewOrNull<AudioTrackPlayLayout>(R.id.audioTrackPlayLayout)?.updatePlayState(true) ?: run {
            val bundle = Bundle()
            bundle.putBoolean(KEY_IS_START_PLAY, true)
            notifyItemChanged(position, bundle)
        }
    }

    /**
     * Finds only holders that are currently laid out for that adapter position; any other position
     * gives null.
     */
    private fun getViewHolder(position: Int) = rv.findViewHolderForAdapterPosition(position) as? BaseViewHolder

    /**
     * 释放音频播放器
     */
    fun release() {
        // Called from ON_DESTROY; it releases the shared player.
        playViewController.player.release()
    }

    /**
     * The playing row's icon is cleared and the helper stopped only when the helper reports
     * playing. The controller is stopped in every case.
     */
    fun pause() {
        if (autoPlayHelper.isPlaying()) {
            notifyItemStopPlay(autoPlayHelper.getPlayingPosition())
            autoPlayHelper.stopPlay()
        }
        playViewController.stop()
    }

    /**
     * Same effect as the lifecycle callbacks, so an owner can drive playback directly.
     */
    fun onResume() {
        isResumed = true
        onResumeRunnable?.run()
    }

    fun onPause() {
        isResumed = false
        onPauseRunnable?.run()
    }

    /**
     * Stops playback first when the removed row is the one currently playing, then removes the
     * item.
     */
    fun checkCurrentIsPlayingAndDelete(position: Int) {
        if (playViewController.checkCurrentPlaying(position)) {
            pause()
        }
        removeAt(position)
    }

    /**
     * A null or empty id gives -1. Items without track info compare as an empty string, so they
     * never match a non-empty id.
     */
    private fun indexOfByTrackId(trackId: String?): Int {
        trackId ?: return -1
        return data.indexOfFirst {
            if (trackId.isNotEmpty()) {
                (it.voiceTrackInfo?.trackId ?: "") == trackId
            } else {
                false
            }
        }
    }

    /**
     * A uid of -1 returns an empty list. Items without userInfo count as -1, so they are never
     * matched.
     */
    private fun indexesOfByUid(uid: Long): List<Int> {
        return if (uid == -1L) {
            emptyList()
        } else {
            val indexList = mutableListOf<Int>()
            data.forEachIndexed { index, voiceTrackDetail ->
                if (voiceTrackDetail.userInfo?.uid ?: -1L == uid) {
                    indexList.add(index)
                }
            }
            indexList
        }
    }

    /**
     * False for a null id or when no item exists at the position.
     */
    fun equalsTrackId(trackId: String?, position: Int): Boolean {
        trackId ?: return false
        return getItemOrNull(position)?.voiceTrackInfo?.trackId == trackId
    }

    /**
     * Items without a uid never count as the current user's.
     */
    fun isItemFromCurrentUser(item: VoiceTrackDetail?): Boolean {
        item ?: return false
        val uid = item.userInfo?.uid ?: -1L
        return uid != -1L && uid == UserManager.getInstance().currentUserId
    }

    /**
     * 根据TrackId判断设置好Listener的位置，在点赞状态改变后，由某些调用者调用此接口来更新Item点赞
     */
    fun notifyLikeStateChanged(trackId: String?, state: Int, likeCount: Long, position: Int) {
        // The position is tried first; if its item has a different id, the first item with this
        // track id is updated instead. No match changes nothing.
        if (equalsTrackId(trackId, position)) {
            notifyLikeStateChanged(state, likeCount, position)
        } else {
            val index = indexOfByTrackId(trackId)
            if (index != -1) {
                notifyLikeStateChanged(state, likeCount, index)
            }
        }
    }

    /**
     * A state of 0 means liked. For example, state 0 with a count of 12 sets isGreat true and
     * greatCnt 12, and sends KEY_IS_LIKED true and KEY_LIKED_COUNT 12. The rebuilt message is
     * stored in data before the notify, so a later full bind sees the same values.
     */
    private fun notifyLikeStateChanged(state: Int, likeCount: Long, position: Int) {
        val item = getItemOrNull(position) ?: return
        val voiceTrackInfo = item.voiceTrackInfo?.toBuilder()?.setGreatCnt(likeCount)?.build()
        val voiceTrackStatus = item.voiceTrackStatus?.toBuilder()?.setIsGreat(state == 0)?.build()
        val newDetail = item.toBuilder().apply {
            voiceTrackInfo?.apply {
                setVoiceTrackInfo(this)
            }
            voiceTrackStatus?.apply {
                setVoiceTrackStatus(this)
            }
        }.build()
        data[position] = newDetail
        val bundle = Bundle().apply {
            putBoolean(KEY_IS_LIKED, state == 0)
            putLong(KEY_LIKED_COUNT, likeCount)
        }
        notifyItemChanged(position, bundle)
    }

    fun notifyCommentCountChanged(trackId: String?, commentCount: Long, position: Int) {
        if (equalsTrackId(trackId, -1)) {
            notifyCommentCountChanged(commentCount, -1)
        } else {
            // Updates the first item with this track id; an unknown id changes nothing.
            val index = indexOfByTrackId(trackId)
            if (index != -1) {
                notifyCommentCountChanged(commentCount, index)
            }
        }
    }

    /**
     * Only commentCnt is rebuilt and stored, and the payload carries just the new count.
     */
    private fun notifyCommentCountChanged(commentCount: Long, position: Int) {
        val item = getItemOrNull(position) ?: return
        val voiceTrackInfo = item.voiceTrackInfo?.toBuilder()?.setCommentCnt(commentCount)?.build()
        val newDetail = item.toBuilder().apply {
            voiceTrackInfo?.apply {
                setVoiceTrackInfo(this)
            }
        }.build()
        data[position] = newDetail
        val bundle = Bundle().apply {
            putLong(KEY_COMMENT_COUNT, commentCount)
        }
        notifyItemChanged(position, bundle)
    }

    /**
     * Every row by this author is updated, since one user may have several tracks in the list.
     */
    fun notifyFollowStateChanged(isFollow: Boolean, uid: Long) {
        val positions = indexesOfByUid(uid)
        if (positions.isNotEmpty()) {
            positions.forEach {
                notifyFollowStateChanged(isFollow, it)
            }
        }
    }

    /**
     * Rebuilds isFollowed into the stored item before the payload, so a full rebind agrees with
     * it.
     */
    private fun notifyFollowStateChanged(isFollow: Boolean, position: Int) {
        val item = getItemOrNull(position) ?: return
        val voiceTrackStatus = item.voiceTrackStatus?.toBuilder()?.setIsFollowed(isFollow)?.build()
        val newDetail = item.toBuilder().apply {
            voiceTrackStatus?.apply {
                setVoiceTrackStatus(this)
            }
        }.build()
        data[position] = newDetail
        val bundle = Bundle().apply {
            putBoolean(KEY_IS_FOLLOW, isFollow)
        }
        notifyItemChanged(position, bundle)
    }

    /**
     * Counts above zero are formatted by StringUtils.getBigNumFormat1; zero or a negative count
     * shows a fixed label instead of a number.
     */
    fun likeCountString(likeCount: Long): String {
        return if (likeCount > 0) StringUtils.getBigNumFormat1(likeCount) else "点赞"
    }

    /**
     * Same rule as likeCountString, with its own fixed label for zero or a negative count.
     */
    fun cmtCountString(cmtCount: Long): String {
        return if (cmtCount > 0) StringUtils.getBigNumFormat1(cmtCount) else "评论"
    }

    /**
     * Called with the row position when a track starts playing, and also when startPlay cannot
     * play that row.
     */
    interface OnAudioTrackViewerListener {
        fun onAudioTrackViewer(position: Int)
    }

    /**
     * Called only for a clicked hashtag that matches a topic on the row's item.
     */
    interface OnSocialTextOnClickListener {
        fun onSocialTextClick(topicInfo: Topic.TopicInfo, topicId: Long, topicName: String?)
    }

    /**
     * Each cell is inflated fresh. Cells default to 260 by 260; a lone picture is sized by
     * calculateSingleSize, with 820 and 820 as its last two arguments, and is the only case that
     * can show the long-picture tag.
     */
    class NineGridAdapter : NineGridLayout.BaseNineGridAdapter<Voice.VoiceTrackPicture>() {
        override fun getView(parent: NineGridLayout, inflater: LayoutInflater, position: Int): View {
            val item = inflater.inflate(R.layout.item_audio_track_nine_grid, parent, false)
            val audioTrackNineGridIv = item.findViewById<ImageView>(R.id.audioTrackNineGridIv)
            val audioTrackNineGridTagTv = item.findViewById<TextView>(R.id.audioTrackNineGridTagTv)
            getItemOrNull(position)?.also { picture ->
                var w = 260
                // With more than one picture, every cell loads at 260 by 260 and the tag stays
                // hidden.
                var h = 260
                if (itemCount == 1) {
                    //计算单图的尺寸大小
                    parent.calculateSingleSize(picture.width, picture.height, 820, 820).apply {
                        w = x
                        h = y
                    }

                    //标注长图
                    if (isHorizontalLongPicture(picture.width, picture.height) || isVerticalLongPicture(picture.width, picture.height)) {
                        audioTrackNineGridTagTv.visibility = View.VISIBLE
                        audioTrackNineGridTagTv.setText(R.string.app_audio_track_nine_grid_long_picture)
                    } else {
                        audioTrackNineGridTagTv.visibility = View.GONE
                    }
                } else {
                    audioTrackNineGridTagTv.visibility = View.GONE
                }
                // override makes Glide decode at the cell size instead of the source size. The
                // image is center-cropped and then given rounded corners of view_dimen_20.
                Glide.with(audioTrackNineGridIv).asDrawable().load(picture.pictureUrl)
                    .override(w, h)
                    .placeholder(R.drawable.bg_audio_track_placeholder)
                    .transform(MultiTransformation(
                        CenterCrop(),
                        RoundedCorners(parent.context.resources.getDimensionPixelSize(R.dimen.view_dimen_20))
                    ))
                    .into(audioTrackNineGridIv)
            }
            return item
        }
    }
}
