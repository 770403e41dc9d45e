/*
 * Shows one track and its comments. createIntent packs the track id and an optional target comment
 * id. onCreate wires the header view, the comment list and the send box. It then observes four
 * LiveData of the activity-scoped AudioTrackCenterViewModel (detail, comments, added comment and
 * track change) before it starts the detail and comment loads. A comment added here is appended to
 * the list and its new count is posted on the event bus.
 */
package com.valletro.aphrodite.ui.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aphrodite.model.pb.Voice
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valletro.aphrodite.R
import com.valletro.aphrodite.common.base.BaseCompatActivity
import com.valletro.aphrodite.common.base.ToastUtils
import com.valletro.aphrodite.common.data.model.CommentCountEvent
import com.valletro.aphrodite.common.utils.TimeFormatter
import com.valletro.aphrodite.databinding.ActivityAudiotrackdetailBinding
import com.valletro.aphrodite.ui.audiotrackcenter.AudioTrackCenterViewModel

/**
 * One track (route /track/detail, extras track_id and target_comment_id): its header with like,
 * follow and topics, its comments (scrolled to the target comment) and a box to add one.
 */
class AudioTrackDetailActivity : BaseCompatActivity() {
    companion object {
        const val EXTRA_TRACK_ID = "track_id"
        const val EXTRA_TARGET_COMMENT_ID = "target_comment_id"

        @JvmStatic
        fun createIntent(context: Context, trackId: String?, targetCommentId: Long?): Intent {
            val intent = Intent(context, AudioTrackDetailActivity::class.java).putExtra(EXTRA_TRACK_ID, trackId)
            // The target id is put in only when given. Without it, getLongExtra below returns -1,
            // and no comment normally has that id.
            if (targetCommentId != null) {
                intent.putExtra(EXTRA_TARGET_COMMENT_ID, targetCommentId)
            }
            return intent
        }
    }

    private lateinit var binding: ActivityAudiotrackdetailBinding
    /**
     * The view model is created on first use, which is inside onCreate, after the activity has
     * been attached.
     */
    private val viewModel by lazy { ViewModelProviders.of(this).get(AudioTrackCenterViewModel::class.java) }
    /**
     * Each row shows the commenter's nickname, the text and the create time formatted by
     * TimeFormatter.
     */
    private val commentAdapter = object : BaseQuickAdapter<Voice.VoiceTrackComment, BaseViewHolder>(R.layout.item_audio_track_comment) {
        override fun convert(holder: BaseViewHolder, item: Voice.VoiceTrackComment) {
            holder.setText(R.id.commentNicknameTv, item.userInfo.nickname)
            holder.setText(R.id.commentContentTv, item.content)
            holder.setText(R.id.commentTimeTv, TimeFormatter.formatTime(item.createTime))
        }
    }
    /**
     * The track id can be null when the extra is missing, and it is passed to every view-model
     * call as it is.
     */
    private var trackId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_audiotrackdetail)
        trackId = intent.getStringExtra(EXTRA_TRACK_ID)
        val headView = findViewById<AudioTrackDetailHeadView>(R.id.audioTrackDetailHeadView)
        // The header gets the activity, which it can use for its own follow, like and topic
        // actions.
        headView.setActivity(this)
        val commentRv = findViewById<RecyclerView>(R.id.audioTrackCommentRv)
        commentRv.layoutManager = LinearLayoutManager(this)
        commentRv.adapter = commentAdapter
        val commentEt = findViewById<EditText>(R.id.audioTrackCommentEt)
        findViewById<android.view.View>(R.id.audioTrackCommentSendTv).setOnClickListener {
            val content = commentEt.text.toString().trim()
            // Whitespace-only input is trimmed to empty, so nothing is sent and the box keeps its
            // text.
            if (!TextUtils.isEmpty(content)) {
                viewModel.addComment(trackId, content)
            }
        }

        viewModel.getDetailResult().observe(this, Observer { result ->
            if (result.isSuccess && result.data.hasVoiceTrackDetail()) {
                headView.setData(result.data.voiceTrackDetail)
            } else {
                // A success without a track detail is handled like a failure: the header is
                // cleared and a toast is shown, with the connection-error text when the message is
                // null.
                headView.setData(null)
                ToastUtils.showToast(result.message ?: getString(R.string.connection_error))
            }
        })
        viewModel.getCommentListResult().observe(this, Observer { result ->
            if (!result.isSuccess) return@Observer
            commentAdapter.setList(result.data.commentList)
            // The lookup runs on every comment result. For example, a target of 42 at index 3
            // scrolls the list to row 3, and a target not in this list leaves the scroll where it
            // is.
            val target = intent.getLongExtra(EXTRA_TARGET_COMMENT_ID, -1L)
            val index = result.data.commentList.indexOfFirst { it.commentId == target }
            if (index >= 0) commentRv.scrollToPosition(index)
        })
        viewModel.getAddCommentResult().observe(this, Observer { result ->
            if (!result.isSuccess) {
                ToastUtils.showToast(result.message ?: getString(R.string.connection_error))
                return@Observer
            }
            // The box is cleared only after the server accepts the comment, so a failed send keeps
            // the text for a retry.
            commentEt.setText("")
            // The new comment goes to the end of the list, whatever the server's sort order.
            commentAdapter.addData(result.data.comment)
            // The server's new comment count is posted under "comment_count_update" with the track
            // id, for any page that observes that key.
            LiveEventBus.get<CommentCountEvent>("comment_count_update").post(CommentCountEvent(trackId, result.data.commentCnt))
        })
        // A like made here tells the page that opened it.
        viewModel.getTrackChanged().observe(this, Observer { changed -> if (changed == true) setResult(RESULT_OK) })
        // The observers are already attached here. The two loads run independently, and their
        // answers may arrive in either order.
        viewModel.loadDetail(trackId)
        viewModel.loadComments(trackId)
    }
}
