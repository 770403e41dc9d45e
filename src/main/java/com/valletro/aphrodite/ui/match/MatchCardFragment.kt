/*
 * Shows a swipeable stack of voice cards loaded through MatchViewModel, plays the audio of each
 * card as it appears in one looping player, and sends like or skip swipes to the server. Card
 * stack callbacks drive the flow: onCardDisappeared stops audio and stores the card's user in
 * targetUser, onCardSwiped sends the match for that user and asks for more cards near the end of
 * the list, and onCardAppeared starts the new card's audio after a short delay. Player and
 * visualizer callbacks update the card at manager.c.f through the adapter. Right swipes are
 * rewound and a dialog is shown when hasVoiceState is not HAS_VOICE or the match limit is hit;
 * isLimit and hasVoiceState are written by the two observer classes.
 */
package com.valletro.aphrodite.ui.match

import android.Manifest
import android.media.audiofx.Visualizer
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil

import com.aphrodite.model.pb.User
import com.valletro.aphrodite.R
import com.valletro.aphrodite.common.player.AphPlayer
import com.valletro.aphrodite.common.utils.CommonUtils
import com.valletro.aphrodite.common.utils.LogInfo
import com.valletro.aphrodite.common.utils.connectivity.Connectivity
import com.valletro.aphrodite.common.widget.audiotrack.MoVisualizerView
import com.valletro.aphrodite.voicematch.viewmodel.HasVoiceState
import com.valletro.aphrodite.voicematch.viewmodel.VoiceResultViewModel
import com.xiaomi.gamecenter.sdk.FragmentUtils
import com.xiaomi.gamecenter.sdk.ScreenUtils
import com.xiaomi.gamecenter.sdk.setClickSelector
import com.xiaomi.mopermission.MoPermission
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.CardStackListener
import com.yuyakaido.android.cardstackview.CardStackView
import com.yuyakaido.android.cardstackview.Direction
import com.yuyakaido.android.cardstackview.Duration
import com.yuyakaido.android.cardstackview.RewindAnimationSetting
import com.yuyakaido.android.cardstackview.SwipeAnimationSetting
import com.yuyakaido.android.cardstackview.sample.SpotDiffCallback

import xiaomi.publicview.loadingandretry.LoadingAndRetryManager
import xiaomi.publicview.loadingandretry.OnLoadingAndRetryListener

class MatchCardFragment : MatchFragment(), CardStackListener {

    /**
     * Set by onCardRewound and cleared by onCardAppeared, so a delayed play posted by
     * onCardAppeared is skipped if a rewind happens within its 300 ms.
     */
    var isCardRewound = false
    /**
     * User of the card that last disappeared; onCardSwiped sends the match request for this user.
     */
    private var targetUser: User.UserInfo? = null
    private lateinit var loadingAndRetryManager: LoadingAndRetryManager
    /**
     * Mirrors onHiddenChanged; while true, playAudio does nothing and onResume does not resume the
     * player.
     */
    private var isHiddenFragment = false
    /**
     * Written by MatchResultObserver from the last match response; when offline, a right swipe
     * while this is true is rewound with the stored limit values.
     */
    internal var isLimit = false
    /**
     * Starts as HAS_VOICE, so right swipes go through until HasVoiceStateObserver delivers another
     * state.
     */
    internal var hasVoiceState = HasVoiceState.HAS_VOICE
    /**
     * limitTime and limitMessage keep the values from the last matchOverLimit call, so the offline
     * path can show the same dialog again.
     */
    private var limitTime = 50
    private var limitMessage = context?.getString(R.string.match_card_default_message) ?: ""

    private val adapter by lazy { CardStackAdapter(mActivity, emptyList()) }

    /**
     * AudioPlayerFactory is itself a () -> AphPlayer, so it serves directly as the lazy
     * initializer and the player is created on first use.
     */
    private val audioPlayer: AphPlayer by lazy(AudioPlayerFactory)

    private val matchViewModel: MatchViewModel by viewModels()

    private val voiceViewModel: VoiceResultViewModel by viewModels()

    private val manager: CardStackLayoutManager by lazy { CardStackLayoutManager(context, this) }

    val TAG = "MatchCardFragment"

    /**
     * Attaches the layout manager and adapter to the card stack, then wraps fl_content in a
     * LoadingAndRetryManager that switches among the loading, error and empty layouts.
     */
    override fun initView(view: View?) {
        super.initView(view)
        requireView().findViewById<CardStackView>(R.id.card_stack_view)!!.layoutManager = manager
        requireView().findViewById<CardStackView>(R.id.card_stack_view)!!.adapter = adapter
        val view = requireView().findViewById<FrameLayout>(R.id.fl_content)
        val loading = LoadingAndRetryManager.generate(view, object : OnLoadingAndRetryListener() {
            override fun getRetryLayoutId(): Int {
                return R.layout.view_match_card_error
            }

            override fun getLoadingLayoutId(): Int {
                return R.layout.view_match_card_loading
            }

            override fun getEmptyLayoutId(): Int {
                return R.layout.view_match_card_empty
            }

            // The empty and error layouts both wire refresh_btn to a full reload with no excluded
            // user ids.
            override fun setEmptyEvent(v: View?) {
                val btn = v?.findViewById<TextView>(R.id.refresh_btn)
                btn?.setClickSelector {
                    loadMatchCard(true, arrayListOf())
                }
            }

            override fun setRetryEvent(v: View?) {
                val btn = v?.findViewById<TextView>(R.id.refresh_btn)
                btn?.setClickSelector {
                    loadMatchCard(true, arrayListOf())
                }
            }
        })
        loadingAndRetryManager = loading
    }

    /**
     * Registers a new HasVoiceStateObserver with this fragment as lifecycle owner on every resume.
     */
    override fun onResume() {
        super.onResume()
        if (!isHiddenFragment) {
            audioPlayer.resume()
        }
        voiceViewModel.getHasVoiceState().observe(this, HasVoiceStateObserver(this))
    }

    /**
     * When the fragment is shown, it loads cards if the list is empty, or else plays the card at
     * manager.c.f if that index is within the data; hiding pauses playback.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isHiddenFragment = hidden
        if (!hidden) {
            if (adapter.itemCount == 0) {
                loadMatchCard(true, arrayListOf())
            } else if (adapter.datas.size > manager.c.f) {
                playAudio(adapter.datas[manager.c.f].voiceAudioUrl)
            }
        } else {
            audioPlayer.pause()
        }
    }

    /**
     * A refresh shows the loading layout and waits 1000 ms before requesting; an append requests
     * at once. Each call observes the LiveData returned for that request. On refresh, the list is
     * replaced and the first card's audio starts. On append, the new cards are added to the end
     * and DiffUtil dispatches only the changes. An empty result shows the empty layout and a toast
     * only on refresh, while a failed request always shows the retry layout.
     */
    private fun loadMatchCard(isRefresh: Boolean, unExposedUid: List<Long>) {
        if (isRefresh) {
            loadingAndRetryManager.layout.showLoading()
        }
        mHandler.postDelayed({
            matchViewModel.multiGetVoiceCards(unExposedUid).observe(this@MatchCardFragment, Observer { dataResult ->
                if (dataResult != null) {
                    if (dataResult.isSuccess) {
                        val data = dataResult.data.voiceCardInfoList
                        if (!CommonUtils.isEmpty(data)) {
                            if (isRefresh) {
                                adapter.reloadList(data)
                                loadingAndRetryManager.layout.showContent()
                                playAudio(data[0].voiceAudioUrl)
                            } else {
                                // Cards are added after the existing ones; for example 10 cards
                                // plus 5 fetched give a 15-card list, and the diff reports an
                                // insert of 5 at the end.
                                val oldList = adapter.datas
                                val addList = data
                                val newList = oldList + addList
                                val diffResult = DiffUtil.calculateDiff(SpotDiffCallback(oldList, newList))
                                adapter.setList(newList)
                                diffResult.dispatchUpdatesTo(adapter)
                            }
                        } else {
                            if (isRefresh) {
                                loadingAndRetryManager.layout.showEmpty()
                                toast(R.string.match_card_no_user)
                            }
                        }
                    } else {
                        loadingAndRetryManager.layout.showRetry()
                        toast(dataResult.message)
                    }
                }
            })
        }, if (isRefresh) 1000 else 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_match_card, container, false)
    }

    override fun setListener() {
        super.setListener()

        // Each player event maps to an audio status on the card at manager.c.f; onPlayError
        // reports the same STOP status as onStop and also logs the error, and progress is ignored.
        audioPlayer.playerListener = object : AphPlayer.PlayerListener {
            override fun onComplete(aphPlayer: AphPlayer, path: String) {
                adapter.setPlayStatus(manager.c.f, CardStackAdapter.Companion.getAUDIO_STATUS_COMPLETE())
            }

            override fun onError(aphPlayer: AphPlayer, path: String) {
                adapter.setPlayStatus(manager.c.f, CardStackAdapter.Companion.getAUDIO_STATUS_ERROR())
            }

            override fun onLoading(aphPlayer: AphPlayer, path: String) {
                adapter.setPlayStatus(manager.c.f, CardStackAdapter.Companion.getAUDIO_STATUS_LOADING())
            }

            override fun onPause(aphPlayer: AphPlayer, path: String) {
                adapter.setPlayStatus(manager.c.f, CardStackAdapter.Companion.getAUDIO_STATUS_PAUSE())
            }

            override fun onPlaying(aphPlayer: AphPlayer, path: String) {
                adapter.setPlayStatus(manager.c.f, CardStackAdapter.Companion.getAUDIO_STATUS_PLAYING())
            }

            override fun onStop(aphPlayer: AphPlayer) {
                adapter.setPlayStatus(manager.c.f, CardStackAdapter.Companion.getAUDIO_STATUS_STOP())
            }

            override fun onPlayError(aphPlayer: AphPlayer, throwable: Throwable) {
                adapter.setPlayStatus(manager.c.f, CardStackAdapter.Companion.getAUDIO_STATUS_STOP())
                LogInfo.log(TAG, "play error" + throwable.message)
            }

            override fun onProgress(aphPlayer: AphPlayer, path: String, progress: Int) {
            }
        }

        // Like and Nope build the same swipe setting except for the direction, pass it to
        // manager.a, then call a() on the card stack view.
        adapter.listener = object : CardStackAdapter.OnClickBtnListener {
            override fun onClickLike() {
                val setting = SwipeAnimationSetting.Builder()
                        .setDirection(Direction.Right)
                        .setDuration(Duration.Normal.duration)
                        .setInterpolator(AccelerateInterpolator())
                        .build()
                manager.a(setting)
                requireView().findViewById<CardStackView>(R.id.card_stack_view)!!.a()
            }

            override fun onClickNope() {
                val setting = SwipeAnimationSetting.Builder()
                        .setDirection(Direction.Left)
                        .setDuration(Duration.Normal.duration)
                        .setInterpolator(AccelerateInterpolator())
                        .build()
                manager.a(setting)
                requireView().findViewById<CardStackView>(R.id.card_stack_view)!!.a()
            }

            override fun onClickPlayBtn(viewId: Int, path: String) {
                // The view id carries the card's audio status: loading or playing means the button
                // pauses, any other status plays the path.
                if (viewId == CardStackAdapter.Companion.getAUDIO_STATUS_LOADING()) {
                    audioPlayer.pause()
                    // The player is paused in any case, but the card's pause state is only set
                    // while the activity exists and the fragment is attached.
                    if (mActivity != null && isAdded && !isDetached) {
                        adapter.pauseAudio(mActivity, manager.c.f)
                    }
                } else if (viewId == CardStackAdapter.Companion.getAUDIO_STATUS_PLAYING()) {
                    audioPlayer.pause()
                    if (mActivity != null && isAdded && !isDetached) {
                        adapter.pauseAudio(mActivity, manager.c.f)
                    }
                } else {
                    playAudio(path)
                }
                trackClick("暂停按钮点击", "5.75.0.1.7304")
            }
        }
        audioPlayer.setVisualizerListener(object : Visualizer.OnDataCaptureListener {
            override fun onWaveFormDataCapture(visualizer: Visualizer?, bytes: ByteArray?, i: Int) {
            }

            // Scales FFT data for the visualizer on the card at manager.c.f by a factor taken from
            // the screen's aspect ratio. For a 1080x1920 screen the ratio is 0.5625, at least 0.5,
            // so volume = 1920/1080 ≈ 1.78. For a 1080x2340 screen the ratio is about 0.46, so
            // volume ≈ 2.17 + 0.04·20 ≈ 2.94. If the loudest FFT byte is 60, then 60·2.94 ≈ 176 >
            // 127, so volume drops to 127/60 ≈ 2.12.
            override fun onFftDataCapture(visualizer: Visualizer?, fft: ByteArray?, samplingRate: Int) {
                LogInfo.log("onFftDataCapture")
                var volume = 1f
                //计算音量比率
                val screenWidth: Int = ScreenUtils.getScreenWidth()
                val screenHeight: Int = ScreenUtils.getScreenHeight()
                if (screenWidth >= 0 && screenHeight >= 0) {
                    val vierRadio = screenWidth * 1.0f / screenHeight
                    val screenRadio = screenHeight * 1.0f / screenWidth
                    if (vierRadio >= 0.5f) {
                        volume = screenRadio
                    } else {
                        volume = screenRadio + (0.5f - vierRadio) * 20f
                        // keep the loudest sample within the byte range
                        val tmpV: Float = (fft?.max()?.toFloat() ?: 0f) * volume
                        if (Math.abs(tmpV) > 127f) {
                            volume = 127f / (fft?.max()?.toFloat() ?: 0f)
                        }
                    }
                }

                LogInfo.log("updateVisualizerData VolumeRate =" + volume)
                val finalFft = fft
                val finalV = volume
                // Visualizer data is only drawn while the fragment is attached and RECORD_AUDIO is
                // granted; Android's Visualizer needs that permission.
                if (mActivity != null && isAdded && !isDetached) {
                    val permissions = Manifest.permission.RECORD_AUDIO
                    val vo = manager.c
                    val realPos = vo.f
                    if (MoPermission.checkPermissions(mActivity, permissions)) {
                        val visualizerLayout = adapter.getViewByPosition(realPos, com.valletro.heyyhi.R.id.visualizerView)
                        if (visualizerLayout is MoVisualizerView) {
                            if (finalFft != null && visualizerLayout != null) {
                                visualizerLayout.updateDataWithAnim(finalFft, finalV)
                            }
                        }
                    }

                }

            }
        })
    }

    /**
     * The drag ratio sets the alpha of the icon on the dragged side and hides the other one; for
     * example a right drag at ratio 0.4 gives like alpha 0.4 and nope alpha 0.
     */
    override fun onCardDragging(direction: Direction?, ratio: Float) {
        val realPos = manager.c.f
        val nopeView = adapter.getViewByPosition(realPos, R.id.iv_nope) as? ImageView
        val likeView = adapter.getViewByPosition(realPos, R.id.iv_like) as? ImageView
        if (direction == Direction.Right) {
            likeView?.alpha = ratio
            nopeView?.alpha = 0f
        } else if (direction == Direction.Left) {
            nopeView?.alpha = ratio
            likeView?.alpha = 0f
        }
    }

    /**
     * A right swipe while hasVoiceState is not HAS_VOICE is rewound and the no-voice dialog is
     * shown, unless one is already in childFragmentManager; no match is sent.
     */
    override fun onCardSwiped(direction: Direction?) {
        //no Voice to match
        if (hasVoiceState != HasVoiceState.HAS_VOICE && direction == Direction.Right) {
            rewind(direction)
            val fragment = NoVoiceDialogFragment.newInstance()
            if (FragmentUtils.findFragment(childFragmentManager, fragment.javaClass) == null) {
                fragment.showAllowingStateLoss(childFragmentManager)
            }
            return
        }

        // A null direction only exits this block; the empty-list and load-more check below still
        // runs.
        targetUser?.let {
            if (direction == null) return@let
            // Offline swipes send nothing; a right swipe while isLimit is set is rewound with the
            // limit values saved from the last over-limit response.
            if (!Connectivity.isConnected()) {
                toast(R.string.match_card_net_error)
                LogInfo.log(TAG, "like is error,not connected")
                if (isLimit && direction == Direction.Right) {
                    matchOverLimit(direction, limitTime, limitMessage)
                }
            } else {
                if (direction == Direction.Right) {
                    trackSwipe("卡片匹配喜欢用户", "5.75.0.1.7303", Pair("to_uid", it.uid.toString()))
                } else if (direction == Direction.Left) {
                    trackSwipe("卡片匹配跳过用户", "5.75.0.1.7302", Pair("to_uid", it.uid.toString()))
                }
                // MatchResultObserver may call matchOverLimit later, which rewinds this swipe.
                matchViewModel.voiceCardMatch(it, direction)
                        .observe(this, MatchResultObserver(this, it, direction))
            }
        }

        // Shows the empty layout once manager.c.f reaches the card count; otherwise it fetches
        // more when manager.c.f is 5 cards from the end, or 1 card when there are at most 5. For
        // example, with 10 cards it loads when manager.c.f is 5 and passes the uids of the last 5
        // cards.
        if (adapter.itemCount <= 0 || manager.c.f == adapter.itemCount) {
            loadingAndRetryManager.layout.showEmpty()
        } else {
            val lastIndex = if (adapter.itemCount > 5) 5 else 1
            if (manager.c.f == adapter.itemCount - lastIndex) {
                val lastOriginList = adapter.datas.subList(adapter.datas.size - lastIndex, adapter.datas.size)
                loadMatchCard(false, lastOriginList.map { it.userInfo.uid })
            }
        }
    }

    /**
     * Saves the limit values so the offline path can reuse them, rewinds the card and shows the
     * limit dialog.
     */
    internal fun matchOverLimit(direction: Direction, times: Int, message: String) {
        rewind(direction)
        limitTime = times
        limitMessage = message
        MathLimitDialogFragment.newInstance(times, message).showDialog(childFragmentManager)
    }

    /**
     * Passes a rewind setting in the given direction to manager.a, then after 50 ms smooth-scrolls
     * the stack view to one less than its layout manager's c.f.
     */
    private fun rewind(direction: Direction?) {
        val setting = RewindAnimationSetting.Builder()
                .setDirection(direction)
                .setDuration(Duration.Normal.duration)
                .setInterpolator(DecelerateInterpolator())
                .build()
        manager.a(setting)

        mHandler.postDelayed({
            val cardStackView = requireView().findViewById<CardStackView>(R.id.card_stack_view)!!
            val layoutManager = cardStackView.layoutManager
            if (layoutManager is CardStackLayoutManager) {
                cardStackView.smoothScrollToPosition(layoutManager.c.f - 1)
            }
        }, 50L)
    }

    /**
     * Rewinding can come after the empty layout was shown, so content is shown again; the flag
     * cancels any pending delayed play from onCardAppeared.
     */
    override fun onCardRewound() {
        isCardRewound = true
        loadingAndRetryManager.layout.showContent()
        adapter.onCardCanceled(manager.c.f)
    }

    override fun onCardCanceled() {
        adapter.onCardCanceled(manager.c.f)
    }

    /**
     * Positions past the loaded data are ignored. Audio starts 300 ms later unless onCardRewound
     * runs in between.
     */
    override fun onCardAppeared(view: View?, position: Int) {
        if (adapter.datas.size <= position) {
            return
        }
        LogInfo.log(TAG, "onCardAppearedposition= " + position + adapter.datas[position].userInfo.nickname)
        isCardRewound = false
        mHandler.postDelayed({
            if (!isCardRewound) {
                playAudio(adapter.datas[position].voiceAudioUrl)
            }
        }, 300L)
    }

    /**
     * Stops playback and records the outgoing card's user before onCardSwiped uses targetUser,
     * then releases that card's resources in the adapter.
     */
    override fun onCardDisappeared(view: View?, position: Int) {
        if (adapter.datas.size <= position) {
            return
        }
        LogInfo.log(TAG, "onCardDisappearedposition= " + position + adapter.datas[position].userInfo.nickname)
        if (audioPlayer.isPlaying()) {
            audioPlayer.stop()
        }
        targetUser = adapter.datas[position].userInfo

        adapter.release(position)
    }

    /**
     * Stops audio and clears the cards, then 300 ms later shows loading and starts a full reload.
     */
    override fun loadMatchData() {
        audioPlayer.stop()
        adapter.reloadList(emptyList())
        mHandler.postDelayed({
            loadingAndRetryManager.layout.showLoading()
            loadMatchCard(true, arrayListOf())
        }, 300L)
    }

    override fun onClearData() = loadMatchCard(true, arrayListOf())

    /**
     * Releases the player and the card at manager.c.f before the base class tears down.
     */
    override fun onDestroy() {
        audioPlayer.release()
        adapter.release(manager.c.f)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        audioPlayer.pause()
    }

    /**
     * Does nothing while the fragment is hidden or the path is null.
     */
    fun playAudio(path: String?) {
        if (isHiddenFragment) {
            return
        }
        if (null != path) {
            audioPlayer.play(path)
        }
    }
}
