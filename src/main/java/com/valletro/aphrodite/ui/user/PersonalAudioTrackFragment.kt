/*
 * Shows one user's audio track feed as a paged RecyclerView list, with a footer-style empty view
 * that carries the user's join date and display ID. The user ID comes from the arguments. initView
 * builds the adapter, setListener wires the view-model observers and the adapter callbacks, and
 * loadData starts the first request through refresh. Every adapter call goes through a safe call,
 * so nothing happens until initView has created it. A row's overflow click stores the chosen track
 * in AudioTrackViewModel. The owner is then offered delete, and others are offered report; the
 * delete result handler reads that selection and then clears it.
 */
package com.valletro.aphrodite.ui.user

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.aphrodite.model.pb.Topic
import com.aphrodite.model.pb.Voice
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valletro.aphrodite.R
import com.valletro.aphrodite.account.user.viewmodel.UserViewModel
import com.valletro.aphrodite.common.base.BaseFragment
import com.valletro.aphrodite.common.data.manager.UserManager
import com.valletro.aphrodite.common.data.model.CommentCountEvent
import com.valletro.aphrodite.common.data.model.User
import com.valletro.aphrodite.common.utils.RecyclerViewExposeHelper
import com.valletro.aphrodite.common.utils.StatefulViewInflater
import com.valletro.aphrodite.common.utils.TimeFormatter
import com.valletro.aphrodite.common.widget.AppDialogFragment
import com.valletro.aphrodite.common.widget.AppOptionsDialogFragment
import com.valletro.aphrodite.ui.audiotrackcenter.AudioTrackCenterViewModel
import com.valletro.aphrodite.ui.topic.TopicListActivity
import com.xiaomi.gamecenter.sdk.agr
import androidx.core.content.ContextCompat
import com.zyyoona7.itemdecoration.RecyclerViewDivider
import timber.log.Timber
import java.util.Date

class PersonalAudioTrackFragment : BaseFragment() {
    companion object {
        /**
         * The user ID is stored in the arguments bundle under "userId", so it survives fragment
         * recreation; onCreate reads it back from there.
         */
        fun newInstance(userId: Long): PersonalAudioTrackFragment {
            val args = Bundle()
            args.putLong("userId", userId)
            val fragment = PersonalAudioTrackFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Created in initView; until then every adapter?. call below is silently skipped.
     */
    private var adapter: PersonalAudioTrackAdapter? = null
    private var loadingView: View? = null
    /**
     * Inflated lazily by getEmptyView, which also binds the four empty* text views; those stay
     * null until then, which is why every update below null-checks them.
     */
    private var emptyView: View? = null
    private var emptyDateTv: TextView? = null
    private var emptyMonthTv: TextView? = null
    private var emptyTimestampTv: TextView? = null
    private var emptyTextTv: TextView? = null
    private var footerDateTv: TextView? = null
    private var footerMonthTv: TextView? = null
    private var footerTimestampTv: TextView? = null
    private var footerTextTv: TextView? = null
    /**
     * -1 means no user ID was passed; isMe and autoPlay both treat it as "not this user".
     */
    private var userId: Long = -1

    /**
     * Scoped to the parent fragment when there is one, otherwise to this fragment, so the
     * selection fields and results are shared with whatever else uses that owner.
     */
    private val viewModel: AudioTrackViewModel by lazy {
        val defVM = ViewModelProviders.of(parentFragment ?: this)
        defVM.get(AudioTrackViewModel::class.java)
    }

    /**
     * Scoped to the parent fragment, or to the activity when there is no parent, so user data
     * loaded by the enclosing screen reaches this list.
     */
    private val userViewModel: UserViewModel by lazy {
        val defVM = parentFragment?.let { ViewModelProviders.of(it) } ?: ViewModelProviders.of(mActivity)
        defVM.get(UserViewModel::class.java)
    }

    private val audioTrackCenterViewModel: AudioTrackCenterViewModel by lazy {
        val defVM = ViewModelProviders.of(this)
        defVM.get(AudioTrackCenterViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments, userId keeps its -1 default.
        if (arguments != null) {
            userId = arguments!!.getLong("userId", -1)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_personal_audio_track, container, false)
    }

    override fun initView(view: View?) {
        super.initView(view)
        // True only when a user ID was given and it equals the logged-in user's ID; auto-play is
        // turned off for the user's own list.
        val isMe = userId != -1L && UserManager.getInstance().currentUserId == userId
        adapter = PersonalAudioTrackAdapter(mActivity, this@PersonalAudioTrackFragment.requireView().findViewById(R.id.audioTrackRv), isMe)
        if (isMe) {
            adapter?.autoPlayHelper?.disableAutoPlay()
        }
        val dividerHeight = mActivity.resources.getDimensionPixelSize(R.dimen.view_dimen_1)
        val dividerColor = ContextCompat.getColor(mActivity, R.color.color_black_p15)
        // For each row that becomes visible, the listener checks whether it is a VoiceTrackDetail
        // (header or other rows yield null and are skipped). It logs an exposure event with the
        // author uid (or -1), the track ID and the row position, and then reports the track
        // through the view model.
        RecyclerViewExposeHelper.bind(this, requireView().findViewById(R.id.audioTrackRv), true, object : RecyclerViewExposeHelper.OnItemExposeListener {
            override fun onItemExpose(itemView: View, position: Int) {
                val curAdapter = adapter
                val curItem = curAdapter?.getItemOrNull(position) as? Voice.VoiceTrackDetail
                if (curItem != null) {
                    val userInfo = curItem.getUserInfo()
                    val trackInfo = curItem.getVoiceTrackInfo()
                    trackExpose("动态曝光", "5.65.0.1.4034",
                            android.util.Pair("page_title", "个人中心"),
                            android.util.Pair("to_uid", (userInfo?.uid ?: -1L).toString()),
                            android.util.Pair("post_id", trackInfo?.trackId),
                            android.util.Pair("asset_id", position.toString())
                    )

                    viewModel.reportTrackEvent(trackInfo?.trackId, 3)
                }
            }
        })

        RecyclerViewDivider.a()
                .b(dividerHeight)
                .a(dividerColor)
                .b()
                .c(resources.getDimensionPixelSize(R.dimen.view_dimen_221))
                .c()
                .a(requireView().findViewById(R.id.audioTrackRv))

        requireView().findViewById<RecyclerView>(R.id.audioTrackRv).adapter = adapter
    }

    override fun setListener() {
        // Both user sources set the adapter's user and refresh the footer timestamp; userResult
        // falls back to 0 when the data is not a User.
        userViewModel.userLiveData().observe(this, Observer { user ->
            if (user != null) {
                adapter?.user = user
                updateFooterTimestamp(user.createTs)
            }
        })

        userViewModel.userResult().observe(this, Observer { dataResult ->
            if (dataResult.isSuccess) {
                adapter?.user = dataResult.data
                updateFooterTimestamp((dataResult.data as? User)?.createTs ?: 0)
            }
        })

        // Every list result, success or failure, swaps the loading view installed by refresh for
        // the footer empty view; only a success appends the page.
        viewModel.trackListResult().observe(this, Observer { dataResult ->
            adapter?.setEmptyView(getEmptyView())
            if (dataResult.isSuccess) {
                adapter?.appendTrackList(dataResult.data)
            }
        })

        // The adapter is redrawn with the new business info. The footer shows the liangNumber when
        // one is present, otherwise -1, which updateFooterText turns into the user ID.
        userViewModel.businessInfoResult().observe(this, Observer { dataResult ->
            if (dataResult.isSuccess) {
                adapter?.businessInfoRsp = dataResult.data
                adapter?.notifyDataSetChanged()
                updateFooterText(if (dataResult.data!!.hasLiangNumber()) dataResult.data!!.liangNumber else -1)
            }
        })

        userViewModel.stopPlayEvent.observe(this, Observer<Boolean> { isList ->
            if (isList) {
                adapter?.release()
            }
        })

        // A track submitted anywhere in the app reloads this list from its first page.
        LiveEventBus.get("audioTrackSubmitSuccess", Int::class.java).observe(this, Observer {
            refresh()
        })

        adapter?.onSocialTextOnClickListener = object : BaseAudioTrackV2Adapter.OnSocialTextOnClickListener {
            override fun onSocialTextClick(topicInfo: Topic.TopicInfo, topicId: Long, title: String?) {
                TopicListActivity.start(mActivity, topicId, title)
            }
        }

        adapter?.apply {
            // Each load-more request asks for the page after the adapter's current cursor, using
            // the adapter's page size.
            loadMoreModule.setOnLoadMoreListener {
                viewModel.loadAudioTracks(userId, nextCursor(), pageSize())
            }
            // The selection is saved in the shared view model before any dialog opens, because the
            // delete and report paths read it from there. The owner gets the delete option, and
            // other users get the report option.
            setOnItemChildClickListener { _, _, position ->
                val curItem = getItemOrNull(position) as? Voice.VoiceTrackDetail ?: return@setOnItemChildClickListener
                viewModel.selectedTrackId = curItem.voiceTrackInfo?.trackId
                viewModel.selectedPosition = position
                if (UserManager.getInstance().currentUserId == userId) {
                    showOptionsDialog()
                } else {
                    showReportOptionsDialog(curItem.userInfo?.uid ?: -1L, position)
                }
            }
            // Uses the fragment's adapter rather than the lambda parameter; rows that are not
            // tracks, or that have no track info, open nothing.
            setOnItemClickListener { adapter, view, position ->
                val curAdapter = this@PersonalAudioTrackFragment.adapter
                val curItem = curAdapter?.getItemOrNull(position) as? Voice.VoiceTrackDetail
                if (curItem != null) {
                    val trackInfo = curItem.getVoiceTrackInfo()
                    if (trackInfo != null) {
                        startActivity(AudioTrackDetailActivity.createIntent(mActivity, trackInfo.trackId, null))
                    }
                }
            }

            audioTrackViewerListener = object : BaseAudioTrackV2Adapter.OnAudioTrackViewerListener {
                override fun onAudioTrackViewer(position: Int) {
                    userViewModel.audioTrackViewerEvent().value = true
                }
            }
            // Lets the adapter start auto-play through the fragment, which still refuses on the
            // user's own list.
            autoPlayTask = Runnable {
                autoPlay()
            }
        }

        // Hides the loading shown by the delete confirmation. A row is removed only if the adapter
        // still holds the selected track at the selected position, so a list reloaded in the
        // meantime is left alone. The selection is cleared on every outcome.
        viewModel.deleteResult().observe(this, Observer { dataResult ->
            hideLoading()
            if (dataResult.isSuccess) {
                if (dataResult.data as Boolean) {
                    adapter?.run {
                        if (equalsTrackId(viewModel.selectedTrackId, viewModel.selectedPosition)) {
                            removeItemAt(viewModel.selectedPosition)
                        }
                    }
                } else {
                    toast("删除失败")
                }
            } else {
                toast("删除失败")
            }
            viewModel.selectedTrackId = null
            viewModel.selectedPosition = -1
        })

        // On success, the adapter gets the track's new like type, count and cached state, and the
        // response is re-posted on the event bus for other screens. A failure shows the server
        // message, or a generic one.
        audioTrackCenterViewModel.getLikeResult().observe(this, Observer { dataResult ->
            if (dataResult.isSuccess) {
                val likeRsp = dataResult.data as Voice.LikeVoiceTrackRsp
                val cache = audioTrackCenterViewModel.likeCacheOf(likeRsp.getTrackId())
                adapter?.notifyLikeStateChanged(likeRsp.getTrackId(), likeRsp.getType(), likeRsp.getLikeCnt(), cache)
                LiveEventBus.get<Any>("userInfoLikeStateChanged").post(likeRsp)
            } else {
                toast(dataResult.message ?: "请求失败")
            }
        })

        // true stops playback. false resumes auto-play, but only while the fragment is visible and
        // the list has at least one row.
        viewModel.pausePlayEvent().observe(this, Observer<Boolean> { isList ->
            adapter?.run {
                if (isList) {
                    release()
                } else {
                    if (userVisibleHint && data.size > 0) {
                        autoPlay()
                    }
                }
            }
        })

        viewModel.refreshEvent().observe(this, Observer {
            refresh()
        })
        // Forwards comment count changes made elsewhere to the matching track row.
        LiveEventBus.get("comment_count_update", CommentCountEvent::class.java).observe(this, Observer<CommentCountEvent?> { commentCountEvent->
            commentCountEvent?.run {
                adapter?.notifyCommentCountChanged(trackId, count, -1)
            }
        })
    }

    override fun loadData() {
        super.loadData()
        refresh()
    }

    /**
     * Stops current playback and restarts auto-play tracking before the first-page request goes
     * out.
     */
    private fun refresh() {
        adapter?.run {
            autoPlayHelper.reset()
            release()
            // the loading view stands in as the empty view until the list arrives
            setEmptyView(getLoadingView())
            // the list loads again from its first page, which replaces the rows
            cursor = 0L
            viewModel.loadAudioTracks(userId, nextCursor(), pageSize())
        }
    }

    /**
     * Example: userId -1, or userId equal to the logged-in user, starts nothing; any other known
     * user starts the adapter's auto-play helper.
     */
    private fun autoPlay() {
        if (userId != -1L && UserManager.getInstance().currentUserId != userId) {
            adapter?.autoPlayHelper?.startPlay()
        }
    }

    /**
     * Ignored until data has been initialised. After that, hiding the fragment releases playback,
     * and showing it again resumes auto-play when at least one row is loaded.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitData && !isVisibleToUser) {
            adapter?.release()
        }
        if (isInitData && isVisibleToUser) {
            val size = adapter?.data?.size ?: 0
            if (size > 0) {
                autoPlay()
            }

        }
    }

    /**
     * Logs a page-level exposure event carrying the viewed user's ID.
     */
    override fun onFragmentExpose() {
        super.onFragmentExpose()
        trackExpose("动态", "5.7.0.1.4379", android.util.Pair("to_uid", userId.toString()))
        Timber.d("个人中心----> 动态 ---- 曝光")
    }

    // -1 falls back to the user id
    private fun updateFooterText(liangNumber: Long) {
        // Example: liangNumber 88 shows "88"; with -1 and userId 1001 it shows "1001". The same
        // text goes to the empty view and to the footer.
        val displayId = (if (liangNumber == -1L) {
            userId
        } else {
            liangNumber
        }).toString()
        emptyTextTv?.text = getString(R.string.app_audio_track_list_footer_tips, displayId)
        footerTextTv?.text = getString(R.string.app_audio_track_list_footer_tips, displayId)
    }

    /**
     * The relative time fills the publish-timestamp template in both views; the date and month
     * labels are set only for a pair whose views both exist.
     */
    private fun updateFooterTimestamp(createTime: Long) {
        val timestampStr = (getString(R.string.app_audio_track_publish_timestamp, TimeFormatter.formatTimeAgo(createTime)))
        emptyTimestampTv?.text = timestampStr
        footerTimestampTv?.text = timestampStr
        if (emptyDateTv != null && emptyMonthTv != null) {
            showDate(emptyDateTv!!, emptyMonthTv!!, createTime)
        }
        if (footerDateTv != null && footerMonthTv != null) {
            showDate(footerDateTv!!, footerMonthTv!!, createTime)
        }
    }

    /**
     * The branches are checked in order. A createTime at or after today's start gets the today
     * label. One within the 24 hours before that start gets the yesterday label. Otherwise the
     * same year shows day and month separately, and other years show the four-digit year via %tY
     * on the millisecond value. Example: start of today minus 25 hours, in the same year, falls
     * through to the "dd"/"MM月" branch.
     */
    private fun showDate(dateTv: TextView, monthTv: TextView, createTime: Long) {
        val now = agr.b()
        val startOfToday = TimeFormatter.getStartOfDay(now)
        if (createTime >= startOfToday) {
            dateTv.text = "今天"
            monthTv.text = TimeFormatter.formatDate(Date(createTime), "MM月dd日")
        } else if (createTime >= startOfToday - 24 * 60 * 60 * 1000L) {
            dateTv.text = "昨天"
            monthTv.text = TimeFormatter.formatDate(Date(createTime), "MM月dd日")
        } else if (TimeFormatter.getYearOf(now) == TimeFormatter.getYearOf(createTime)) {
            dateTv.text = TimeFormatter.formatDate(Date(createTime), "dd")
            monthTv.text = TimeFormatter.formatDate(Date(createTime), "MM月")
        } else {
            dateTv.text = String.format("%tY", createTime)
            monthTv.text = TimeFormatter.formatDate(Date(createTime), "MM月dd日")
        }
    }

    /**
     * Inflated once against the RecyclerView at full size with a large bottom margin; refresh
     * reuses the same view each time.
     */
    private fun getLoadingView(): View {
        if (loadingView == null) {
            loadingView = StatefulViewInflater.inflateDefLoading(requireView().findViewById(R.id.audioTrackRv))
            val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            layoutParams.bottomMargin = resources.getDimensionPixelSize(R.dimen.view_dimen_450)
            loadingView!!.layoutParams = layoutParams
        }
        return loadingView!!
    }

    /**
     * On first inflation, the view catches up with business info and user data the adapter already
     * holds. Observers that fired earlier wrote to the still-null empty* views, so without this
     * the empty view would show template defaults.
     */
    private fun getEmptyView(): View {
        if (emptyView == null) {
            emptyView = StatefulViewInflater.inflate(requireView().findViewById(R.id.audioTrackRv), R.layout.layout_user_info_audio_track_list_footer)
            emptyDateTv = emptyView!!.findViewById(R.id.publishDateTv)
            emptyMonthTv = emptyView!!.findViewById(R.id.publishMonthTv)
            emptyTimestampTv = emptyView!!.findViewById(R.id.timestampTv)
            emptyTextTv = emptyView!!.findViewById(R.id.textTv)
            adapter?.run {
                businessInfoRsp?.run {
                    // Same rule as updateFooterText: the liangNumber when present, otherwise this
                    // fragment's user ID.
                    emptyTextTv?.text = getString(R.string.app_audio_track_list_footer_tips, if (hasLiangNumber()) {
                        liangNumber
                    } else {
                        this@PersonalAudioTrackFragment.userId
                    }.toString())
                }
                user?.run {
                    emptyTimestampTv?.text = getString(R.string.app_audio_track_publish_timestamp, TimeFormatter.formatTimeAgo(createTs))
                    if (emptyDateTv != null && emptyMonthTv != null) {
                        showDate(emptyDateTv!!, emptyMonthTv!!, createTs)
                    }
                }
            }
        }
        return emptyView!!
    }

    /**
     * Shows a single delete option; tapping it opens the confirmation dialog.
     */
    private fun showOptionsDialog() {
        AppOptionsDialogFragment.newInstance(listOf("删除")).apply {
            onOptionsClickListener = object : AppOptionsDialogFragment.OnOptionsClickListener {
                override fun onOptionsClick(position: Int, item: AppOptionsDialogFragment.Item) {
                    showDeleteDialog()
                }
            }
        }.showAllowingStateLoss(childFragmentManager)
    }

    /**
     * Does nothing when the author uid is unknown (-1). Otherwise, the report targets the track
     * saved in viewModel.selectedTrackId by the row click.
     */
    private fun showReportOptionsDialog(reportUid: Long, rvPosition: Int) {
        if (reportUid == -1L) return
        AppOptionsDialogFragment.newInstance(listOf("举报")).apply {
            onOptionsClickListener = object : AppOptionsDialogFragment.OnOptionsClickListener {
                override fun onOptionsClick(position: Int, item: AppOptionsDialogFragment.Item) {
                    ReportDialog.show(this@PersonalAudioTrackFragment.childFragmentManager, reportUid, Report.REPORT_TYPE_TRACK, viewModel.selectedTrackId)
                }
            }
        }.showAllowingStateLoss(childFragmentManager)
    }

    /**
     * Runs only while a selection is still set (a non-empty track ID and a non-negative position).
     * Confirming shows loading and sends the delete; the deleteResult observer hides the loading
     * and clears the selection.
     */
    private fun showDeleteDialog() {
        if (!TextUtils.isEmpty(viewModel.selectedTrackId) && viewModel.selectedPosition >= 0) {
            AppDialogFragment.Builder()
                    .setTitle("确认删除本条动态吗？")
                    .setOnPositiveClickListener { _, _, _ ->
                        showLoading()
                        viewModel.deleteTrack(viewModel.selectedTrackId, viewModel.selectedPosition)
                        false
                    }.build()
                    .show(childFragmentManager)
        }
    }
}
