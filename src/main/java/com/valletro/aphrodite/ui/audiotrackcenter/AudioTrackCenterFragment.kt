/*
 * Two RecyclerViews share the screen and the view model's LiveData, and each has its own cursor,
 * has-more flag and loading flag; showTab switches which one is visible. A page is requested only
 * when that feed is not already loading and the server reported more. The result observer clears
 * the loading flag, replaces the list when the cursor was 0 or appends otherwise, then stores the
 * next cursor and has-more. Reaching the bottom of a list asks for its next page. Opening the
 * following tab, or a submitted track for the square, resets the cursor to 0 and starts over.
 * Like, follow and delete answers, plus the detail page's like and comment events, are applied to
 * the rows of both adapters.
 */
package com.valletro.aphrodite.ui.audiotrackcenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aphrodite.model.pb.PushMsg
import com.aphrodite.model.pb.Voice
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valletro.aphrodite.R
import com.valletro.aphrodite.common.base.BaseFragment
import com.valletro.aphrodite.common.data.model.CommentCountEvent
import com.valletro.aphrodite.common.rpc.milink.push.PushType
import com.valletro.aphrodite.common.router.Router
import com.valletro.aphrodite.common.widget.AppDialogFragment
import com.valletro.aphrodite.ui.user.NewPublishAudioActivity
import com.valletro.aphrodite.ui.user.AudioTrackDetailActivity
import com.valletro.aphrodite.ui.user.AudioTrackViewModel
import com.valletro.aphrodite.ui.user.BaseAudioTrackV2Adapter
import com.valletro.aphrodite.ui.user.Report
import com.valletro.aphrodite.ui.user.ReportDialog
import com.xiaomi.gamecenter.sdk.RequestSender

/**
 * Main tab 1: the square (everyone's tracks) and the following feed (tracks of the users one
 * follows), newest first and loaded page by page as the list reaches its end. Rows play, like,
 * follow and open the detail; a VOICE_TRACK_PUBLISH push marks the following tab until it is
 * opened.
 */
class AudioTrackCenterFragment : BaseFragment() {
    companion object {
        /**
         * Used as the page size for both feeds.
         */
        const val PAGE_SIZE = 10

        @JvmStatic
        fun newInstance(): AudioTrackCenterFragment = AudioTrackCenterFragment()
    }

    private val viewModel by lazy { ViewModelProviders.of(this).get(AudioTrackCenterViewModel::class.java) }
    private val trackViewModel by lazy { ViewModelProviders.of(this).get(AudioTrackViewModel::class.java) }
    private lateinit var squareRv: RecyclerView
    private lateinit var followRv: RecyclerView
    private lateinit var squareAdapter: AudioTrackSquareAdapter
    private lateinit var followAdapter: AudioTrackAttentionAdapter
    private lateinit var followEmptyTv: TextView
    private lateinit var followBadge: View
    /**
     * 0 means the first page. The result observer uses it to choose between replacing and
     * appending, so it must be reset before a reload.
     */
    private var squareCursor = 0L
    private var squareHasMore = true
    private var followCursor = 0L
    private var followHasMore = true
    /**
     * Guards the square feed only; followLoading guards the following feed, so both feeds can load
     * at the same time.
     */
    private var loading = false
    private var followLoading = false

    private val pushCallback = object : AudioTrackCenterPushCallback() {
        override fun receiveVoiceTrackMessage(dispatchOrderMessage: PushMsg.VoiceTrackPublishMessage) {
            // Only shows the badge; the following list is not reloaded until its tab is opened.
            viewModel.newTrackState.value = true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_audio_track_center, container, false)
    }

    override fun initView(view: View?) {
        // The views are looked up from requireView(); the view parameter is not used.
        val root = requireView()
        squareRv = root.findViewById(R.id.squareRv)
        followRv = root.findViewById(R.id.followRv)
        followEmptyTv = root.findViewById(R.id.followEmptyTv)
        followBadge = root.findViewById(R.id.followBadge)
        squareRv.layoutManager = LinearLayoutManager(mActivity)
        followRv.layoutManager = LinearLayoutManager(mActivity)
        squareAdapter = AudioTrackSquareAdapter(requireActivity(), squareRv)
        followAdapter = AudioTrackAttentionAdapter(requireActivity(), followRv)
        squareRv.adapter = squareAdapter
        followRv.adapter = followAdapter
        root.findViewById<View>(R.id.squareTabTv).setOnClickListener { showTab(false) }
        root.findViewById<View>(R.id.followTabTv).setOnClickListener { showTab(true) }
        root.findViewById<View>(R.id.publishTv).setOnClickListener { NewPublishAudioActivity.start(mActivity) }
        // The screen starts on the square tab; loadData() requests the square's first page.
        showTab(false)
    }

    private fun showTab(following: Boolean) {
        requireView().findViewById<View>(R.id.squareTabTv).isSelected = !following
        requireView().findViewById<View>(R.id.followTabTv).isSelected = following
        // Only one list is visible. The next line calls pause() on the adapter of the list being
        // hidden.
        squareRv.visibility = if (following) View.GONE else View.VISIBLE
        followRv.visibility = if (following) View.VISIBLE else View.GONE
        (if (following) squareAdapter else followAdapter).pause()
        if (following) {
            followEmptyTv.visibility = View.GONE
            // Each time the following tab opens, the badge is cleared and the feed reloads from
            // its first page.
            viewModel.newTrackState.value = false
            followCursor = 0
            followHasMore = true
            loadFollowing()
        }
    }

    private fun loadSquare() {
        // When a page is already in flight or none remain, the request is dropped rather than
        // queued. Repeated scroll events at the bottom therefore ask for nothing extra.
        if (!loading && squareHasMore) {
            loading = true
            viewModel.loadSquare(squareCursor, PAGE_SIZE)
        }
    }

    private fun loadFollowing() {
        if (!followLoading && followHasMore) {
            followLoading = true
            viewModel.loadFollowing(followCursor, PAGE_SIZE)
        }
    }

    override fun setListener() {
        // Registered by push type here and unregistered by the same type in onDestroyView.
        RequestSender.getInstance().register(PushType.VOICE_TRACK_PUBLISH, pushCallback)
        viewModel.getTrackListResult().observe(viewLifecycleOwner, Observer { result ->
            loading = false
            // A failed page leaves the cursor and hasMore unchanged, so the next scroll to the
            // bottom asks for the same page again.
            if (!result.isSuccess) {
                toast(result.message ?: getString(R.string.connection_error))
                return@Observer
            }
            val rsp = result.data
            // squareCursor still holds the cursor sent with this request, because it is only
            // updated after the rows are applied.
            if (squareCursor == 0L) squareAdapter.setList(rsp.voiceTrackDetailList) else squareAdapter.addData(rsp.voiceTrackDetailList)
            squareCursor = rsp.nextCursor
            squareHasMore = rsp.hasMore
        })
        viewModel.getFollowListResult().observe(viewLifecycleOwner, Observer { result ->
            followLoading = false
            if (!result.isSuccess) {
                toast(result.message ?: getString(R.string.connection_error))
                return@Observer
            }
            val rsp = result.data
            if (followCursor == 0L) followAdapter.setList(rsp.voiceTrackDetailList) else followAdapter.addData(rsp.voiceTrackDetailList)
            followCursor = rsp.nextCursor
            followHasMore = rsp.hasMore
            // The empty text is shown only after a successful answer leaves the following adapter
            // with no rows.
            followEmptyTv.visibility = if (followAdapter.data.isEmpty()) View.VISIBLE else View.GONE
        })
        viewModel.newTrackState.observe(viewLifecycleOwner, Observer { hasNew ->
            followBadge.visibility = if (hasNew == true) View.VISIBLE else View.GONE
        })
        viewModel.getLikeResult().observe(viewLifecycleOwner, Observer { result ->
            if (!result.isSuccess || result.data == null) {
                toast(result.message ?: "请求失败")
                return@Observer
            }
            val rsp = result.data
            // The row position comes from the view model's like cache, looked up by track id, and
            // is passed to both adapters.
            val position = viewModel.likeCacheOf(rsp.trackId)
            squareAdapter.notifyLikeStateChanged(rsp.trackId, rsp.type, rsp.likeCnt, position)
            followAdapter.notifyLikeStateChanged(rsp.trackId, rsp.type, rsp.likeCnt, position)
        })
        viewModel.getFollowResult().observe(viewLifecycleOwner, Observer { result ->
            if (!result.isSuccess || result.data == null) {
                toast(result.message ?: "请求失败")
                return@Observer
            }
            // Follow answers always mark the row as followed (true), and both adapters receive
            // result.data.
            squareAdapter.notifyFollowStateChanged(true, result.data)
            followAdapter.notifyFollowStateChanged(true, result.data)
            toast(R.string.follow_succeed)
        })
        trackViewModel.deleteResult().observe(viewLifecycleOwner, Observer { result ->
            val position = trackViewModel.selectedPosition
            // The row is deleted only when equalsTrackId matches the track and position stored
            // before the dialog opened. A failure shows the answer's message, or a fixed text when
            // there is none.
            if (result.isSuccess && squareAdapter.equalsTrackId(trackViewModel.selectedTrackId, position)) {
                squareAdapter.checkCurrentIsPlayingAndDelete(position)
            } else if (!result.isSuccess) {
                toast(result.message ?: "删除失败")
            }
            // The selection is cleared after every answer, whether it succeeded or not.
            trackViewModel.selectedTrackId = null
            trackViewModel.selectedPosition = -1
        })
        // The detail page's like and comment changes reach the rows of both feeds.
        LiveEventBus.get("audioTrackAttentionLikeStateChanged", Voice.LikeVoiceTrackRsp::class.java).observe(this, Observer { rsp ->
            squareAdapter.notifyLikeStateChanged(rsp.trackId, rsp.type, rsp.likeCnt, -1)
            // These events carry no row position, so -1 is passed to both adapters.
            followAdapter.notifyLikeStateChanged(rsp.trackId, rsp.type, rsp.likeCnt, -1)
        })
        LiveEventBus.get("comment_count_update", CommentCountEvent::class.java).observe(this, Observer { event ->
            squareAdapter.notifyCommentCountChanged(event.trackId, event.count, -1)
            followAdapter.notifyCommentCountChanged(event.trackId, event.count, -1)
        })
        // A track published from the editor: the square loads again from its first page.
        LiveEventBus.get("audioTrackSubmitSuccess", Int::class.java).observe(this, Observer {
            squareCursor = 0
            squareHasMore = true
            loadSquare()
        })
        // Both feeds get the same row handlers and scroll loader; the flag picks which loader
        // runs.
        bindRows(squareAdapter, squareRv, false)
        bindRows(followAdapter, followRv, true)
    }

    private fun bindRows(adapter: BaseAudioTrackV2Adapter, rv: RecyclerView, following: Boolean) {
        adapter.setOnItemClickListener { _, _, position -> openDetail(adapter.getItemOrNull(position)) }
        adapter.setOnItemChildClickListener { _: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val item = adapter.getItemOrNull(position) ?: return@setOnItemChildClickListener
            val trackId = item.voiceTrackInfo?.trackId
            when (view.id) {
                com.valletro.heyyhi.R.id.avatarSdv -> Router.openUserProfileDefault("/account/userProfile", item.userInfo.uid, mActivity)
                // Sends 1 when the row is already liked (isGreat) and 0 otherwise, together with
                // the row position.
                R.id.likeTv, R.id.likeAnimView -> viewModel.like(trackId, if (item.voiceTrackStatus.isGreat) 1 else 0, position)
                // A follow from a row is always sent with action 1.
                R.id.attentionTv -> viewModel.follow(item.userInfo.uid, position, 1)
                R.id.commentTv, R.id.commentIconIv -> openDetail(item)
                R.id.reportTv -> ReportDialog.show(childFragmentManager, item.userInfo.uid, Report.REPORT_TYPE_TRACK, trackId)
                R.id.deleteTv -> {
                    // The track and position are stored before the dialog opens, so the delete
                    // observer can check them against the row later.
                    trackViewModel.selectedTrackId = trackId
                    trackViewModel.selectedPosition = position
                    AppDialogFragment.Builder().setTitle("确认删除本条动态吗？").setOnPositiveClickListener { _, _, _ ->
                        trackViewModel.deleteTrack(trackId, position)
                    }.build().show(childFragmentManager)
                }
            }
        }
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) returning false means the list is at its bottom. Every
                // scroll event there calls the loader, and the loading and has-more flags drop the
                // repeats.
                if (!recyclerView.canScrollVertically(1)) {
                    if (following) loadFollowing() else loadSquare()
                }
            }
        })
    }

    private fun openDetail(item: Voice.VoiceTrackDetail?) {
        // Nothing opens when the row or its track id is missing.
        val trackId = item?.voiceTrackInfo?.trackId ?: return
        startActivity(AudioTrackDetailActivity.createIntent(mActivity, trackId, null))
    }

    override fun loadData() {
        loadSquare()
    }

    override fun onDestroyView() {
        // Unregistering stops VOICE_TRACK_PUBLISH pushes from reaching pushCallback after the view
        // is gone.
        RequestSender.getInstance().unregister(PushType.VOICE_TRACK_PUBLISH)
        super.onDestroyView()
    }
}
