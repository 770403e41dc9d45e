/*
 * Binds the voice-match chat row and switches its play button, loading spinner and Lottie
 * animation between looks. bind reads the adapter's currentPlayingAudioPosition and
 * currentAudioState to choose between playing and stopped. A tap hands the message's id, the row
 * position and the resource URL to the adapter's playAudio. The Companion helpers either set the
 * views directly or ask the adapter to rebind a row, which runs bind again, so the adapter fields
 * must be updated before a notify call.
 */
package com.valletro.aphrodite.account.personal.chat.adapter;

import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valletro.aphrodite.account.personal.chat.R;
import com.valletro.aphrodite.common.data.model.message.Message;
import com.valletro.aphrodite.common.widget.CircleLoadingView;

/** The voice-match card: the matched voice, played on a tap. */
final class VoiceMatchItemProvider extends ChatItemProvider {
    public static final Companion Companion = new Companion();

    VoiceMatchItemProvider(int direction, int viewType, int layoutId) {
        super(direction, viewType, layoutId);
    }

    @Override
    void bind(BaseViewHolder helper, Message item) {
        helper.setText(R.id.tvContent, item.getText());
        ChatAdapter adapter = chatAdapter();
        // A row shows as playing only when it is the adapter's current audio row and the state is
        // 1. Any other state draws the stopped look here.
        if (helper.getAdapterPosition() == adapter.currentPlayingAudioPosition && adapter.currentAudioState == 1) {
            Companion.showPlaying(helper.getView(R.id.iv_voice_play), helper.getView(R.id.clvAudioLoading), helper.getView(R.id.lav_voice_anim));
        } else {
            Companion.showStopped(helper);
        }
        // The position is read when the button is tapped, not at bind time, so a row that has
        // moved since binding still reports where it is now.
        helper.getView(R.id.iv_voice_play).setOnClickListener(v ->
                adapter.playAudio(item.getId(), helper.getAdapterPosition(), item.getResourceUrl()));
    }

    /**
     * Holds no state. The one shared instance, Companion, groups the view switches and row
     * refreshes.
     */
    public static final class Companion {
        public void showLoading(BaseViewHolder helper) {
            helper.getView(R.id.iv_voice_play).setVisibility(View.GONE);
            helper.getView(R.id.clvAudioLoading).setVisibility(View.VISIBLE);
        }

        public void showPlaying(ImageView play, CircleLoadingView loading, LottieAnimationView anim) {
            play.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
            anim.setVisibility(View.VISIBLE);
            anim.playAnimation();
        }

        public void showStopped(BaseViewHolder helper) {
            helper.getView(R.id.iv_voice_play).setVisibility(View.VISIBLE);
            helper.getView(R.id.clvAudioLoading).setVisibility(View.GONE);
            LottieAnimationView anim = helper.getView(R.id.lav_voice_anim);
            anim.cancelAnimation();
            anim.setVisibility(View.GONE);
        }

        public void notifyAudioState(ChatAdapter adapter, int position, int state) {
            adapter.notifyItemChanged(position);
        }

        public void notifyAudioStopped(ChatAdapter adapter, int position) {
            adapter.notifyItemChanged(position);
        }
    }
}
