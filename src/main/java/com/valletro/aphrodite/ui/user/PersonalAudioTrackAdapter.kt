/*
 * Lists one user's tracks in pages driven by a server cursor. A caller reads nextCursor and
 * pageSize, asks for a page, and hands the answer to appendTrackList, which replaces the list on
 * the first page and appends on later ones. The load-more footer is then told whether more pages
 * follow. Row binding shows delete or report by ownership, plus the time, like and comment counts.
 */
package com.valletro.aphrodite.ui.user

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.RecyclerView
import com.aphrodite.model.pb.Voice
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valletro.aphrodite.R
import com.valletro.aphrodite.common.utils.TimeFormatter

/**
 * The tracks of one user on the profile, page by page from the server's cursor. The owner sees a
 * delete entry on each row, anyone else a report entry.
 */
class PersonalAudioTrackAdapter(activity: Activity, rv: RecyclerView, private val isMe: Boolean) :
    BaseAudioTrackV2Adapter(activity as ComponentActivity, rv, "个人中心"), LoadMoreModule {

    /**
     * 0 means the next answer is the first page; each answer sets it to the server's next cursor.
     */
    var cursor = 0L

    /** Runs when the first page has arrived. */
    var autoPlayTask: Runnable? = null

    init {
        // Taps on these views go to the adapter's child click listener, not to the row.
        addChildClickViewIds(R.id.deleteTv, R.id.reportTv)
    }

    fun nextCursor(): Long = cursor

    fun pageSize(): Int = PAGE_SIZE

    /** Adds a page of the answer and tells the load-more footer whether more follow. */
    fun appendTrackList(rsp: Voice.GetVoiceTrackListRspV2?) {
        rsp ?: return
        // Read before cursor is overwritten: cursor 0 means the first page, which replaces the
        // list instead of appending.
        val first = cursor == 0L
        if (first) setList(rsp.voiceTrackDetailList) else addData(rsp.voiceTrackDetailList)
        cursor = rsp.nextCursor
        // With no more pages the footer shows its end state, since loadMoreEnd is passed true.
        if (rsp.hasMore) loadMoreModule.loadMoreComplete() else loadMoreModule.loadMoreEnd(true)
        // Auto-play runs once, after the first page and only if it held tracks.
        if (first && data.isNotEmpty()) autoPlayTask?.run()
    }

    fun removeItemAt(position: Int) {
        checkCurrentIsPlayingAndDelete(position)
    }

    override fun convertChild(holder: BaseViewHolder, item: Voice.VoiceTrackDetail) {
        // The owner gets delete and everyone else report; the follow view is always hidden here.
        holder.setVisible(R.id.deleteTv, isMe)
        holder.setVisible(R.id.reportTv, !isMe)
        holder.getViewOrNull<View>(R.id.attentionTv)?.visibility = View.GONE
        // Without track info only the visibility above is set, and the rest of the row keeps what
        // it showed before.
        val info = item.voiceTrackInfo ?: return
        holder.getViewOrNull<TextView>(R.id.timestampTv)?.text =
            ctx.getString(R.string.app_audio_track_publish_timestamp, TimeFormatter.formatTimeAgo(info.createTime))
        holder.getViewOrNull<TextView>(R.id.likeTv)?.apply {
            text = likeCountString(info.greatCnt)
            // Selected marks the like as the viewer's own; a missing status counts as not liked.
            isSelected = item.voiceTrackStatus?.isGreat == true
        }
        holder.getViewOrNull<TextView>(R.id.commentTv)?.text = cmtCountString(info.commentCnt)
    }

    override fun getSimpleAudioTrackLayoutRes(): Int = R.layout.item_audio_track_square

    override fun getMultiAudioTrackLayoutRes(): Int = R.layout.item_audio_track_square

    override fun getPictureTextLayoutRes(): Int = R.layout.item_audio_track_square_picture

    override fun getTextLayoutRes(): Int = R.layout.item_audio_track_square_text

    companion object {
        const val PAGE_SIZE = 15
    }
}
