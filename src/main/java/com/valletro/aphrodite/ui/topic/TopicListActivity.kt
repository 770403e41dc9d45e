/*
 * Lists the tracks of one topic. start packs the topic id and the title as extras. onCreate reads
 * them back: it shows the title after a "#", fills an AudioTrackSquareAdapter from the
 * trackListResult of the activity-scoped AudioTrackCenterViewModel, and starts a single loadSquare
 * call. Tapping a row opens that track's detail page.
 */
package com.valletro.aphrodite.ui.topic

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valletro.aphrodite.R
import com.valletro.aphrodite.common.base.BaseCompatActivity
import com.valletro.aphrodite.ui.audiotrackcenter.AudioTrackCenterViewModel
import com.valletro.aphrodite.ui.audiotrackcenter.AudioTrackSquareAdapter
import com.valletro.aphrodite.ui.user.AudioTrackDetailActivity

/** The tracks of one topic (a hashtag of a track's text), newest first. */
class TopicListActivity : BaseCompatActivity() {
    companion object {
        /**
         * The extra keys are private, so start is the only shown way to build a valid Intent.
         */
        private const val EXTRA_TOPIC_ID = "topic_id"
        private const val EXTRA_TITLE = "title"

        @JvmStatic
        fun start(activity: Activity, topicId: Long, title: String?) {
            activity.startActivity(Intent(activity, TopicListActivity::class.java)
                .putExtra(EXTRA_TOPIC_ID, topicId).putExtra(EXTRA_TITLE, title))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topic_list)
        // When the title extra is missing, the header shows just "#".
        findViewById<TextView>(R.id.topicTitleTv).text = "#" + (intent.getStringExtra(EXTRA_TITLE) ?: "")
        val rv = findViewById<RecyclerView>(R.id.topicTrackRv)
        rv.layoutManager = LinearLayoutManager(this)
        val adapter = AudioTrackSquareAdapter(this, rv)
        rv.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val trackId = adapter.getItemOrNull(position)?.voiceTrackInfo?.trackId ?: return@setOnItemClickListener
            // A null target comment means the detail page does no scrolling.
            startActivity(AudioTrackDetailActivity.createIntent(this, trackId, null))
        }
        val viewModel = ViewModelProviders.of(this).get(AudioTrackCenterViewModel::class.java)
        // Each success replaces the whole list. A failure leaves the current rows and shows the
        // server message, or the connection-error text when there is none.
        viewModel.getTrackListResult().observe(this, Observer { result ->
            if (result.isSuccess) adapter.setList(result.data.voiceTrackDetailList)
            else toast(result.message ?: getString(R.string.connection_error))
        })
        // The only load call is made once, with 0, 50 and the topic id. The topic id falls back to
        // 0 when the extra is absent, and no later pages are requested here.
        viewModel.loadSquare(0, 50, intent.getLongExtra(EXTRA_TOPIC_ID, 0))
    }
}
