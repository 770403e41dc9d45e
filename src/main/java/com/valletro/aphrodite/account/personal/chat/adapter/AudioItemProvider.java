/*
 * Binds a voice-message chat row. It shows the duration in whole seconds and picks one of three
 * indicator states by comparing the row's position with the adapter's currentPlayingAudioPosition
 * and currentAudioState. Tapping the row passes the message id, current position and resource URL
 * to ChatAdapter.playAudio. Companion's notify methods ask the adapter to rebind a position, which
 * reruns bind and redraws the indicator from the adapter's state.
 */
package com.valletro.aphrodite.account.personal.chat.adapter;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valletro.aphrodite.account.personal.chat.R;
import com.valletro.aphrodite.common.data.model.message.Message;

/** A voice row: its length, and loading, playing or stopped; a tap plays it. */
final class AudioItemProvider extends ChatItemProvider {
    public static final Companion Companion = new Companion();

    AudioItemProvider(int direction, int viewType, int layoutId) {
        super(direction, viewType, layoutId);
    }

    @Override
    void bind(BaseViewHolder helper, Message item) {
        // The length is rounded half up to whole seconds: 1499 gives (1499+500)/1000 = 1 and 1500
        // gives 2. A null length shows 0.
        long seconds = item.getContentLength() == null ? 0 : (item.getContentLength() + 500) / 1000;
        helper.setText(R.id.tvDuration, seconds + "\"");
        ChatAdapter adapter = chatAdapter();
        int position = helper.getAdapterPosition();
        boolean right = direction == 1;
        // State 1 on the playing position shows the animation and state 0 shows the loading view;
        // any other state or position shows neither.
        if (position == adapter.currentPlayingAudioPosition && adapter.currentAudioState == 1) {
            Companion.showPlaying(helper, right);
        } else if (position == adapter.currentPlayingAudioPosition && adapter.currentAudioState == 0) {
            Companion.showLoading(helper, right);
        } else {
            Companion.showStopped(helper, right);
        }
        // The position is read again at tap time because the holder may have moved since it was
        // bound.
        helper.getView(R.id.layoutAudio).setOnClickListener(v ->
                adapter.playAudio(item.getId(), helper.getAdapterPosition(), item.getResourceUrl()));
    }

    public static final class Companion {
        public void showLoading(BaseViewHolder helper, boolean right) {
            show(helper, View.VISIBLE, View.GONE);
        }

        public void showPlaying(BaseViewHolder helper, boolean right) {
            show(helper, View.GONE, View.VISIBLE);
        }

        public void showStopped(BaseViewHolder helper, boolean right) {
            show(helper, View.GONE, View.GONE);
        }

        public void notifyAudioState(ChatAdapter adapter, int position, int state) {
            adapter.notifyItemChanged(position);
        }

        public void notifyAudioStopped(ChatAdapter adapter, int position) {
            adapter.notifyItemChanged(position);
        }

        private static void show(BaseViewHolder helper, int loading, int playing) {
            helper.getView(R.id.clvAudioLoading).setVisibility(loading);
            helper.getView(R.id.lav_voice_anim).setVisibility(playing);
        }
    }
}
