package com.valletro.aphrodite.ui.match;

import android.view.View;

import com.aphrodite.model.pb.Voice;

/**
 * The play button of a voice card: hands the adapter's play status and the card's clip to the
 * adapter's listener.
 */
final class PlayBtnClickListener implements View.OnClickListener {
    private final CardStackAdapter adapter;
    private final Voice.VoiceCardInfo item;

    PlayBtnClickListener(CardStackAdapter adapter, Voice.VoiceCardInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            // The play status is read when clicked, not when the card was bound, so the listener
            // gets the adapter's current state.
            adapter.listener.onClickPlayBtn(adapter.mPlayStatus, item.getVoiceAudioUrl());
        }
    }
}
