/*
 * Stand-in for the Xiaomi audio component's CustomAudioManager: plays a voice file or URL with
 * Android's MediaPlayer and tells its listener (aar) when playback starts and ends. Only the
 * playback members the app calls are here.
 */
package com.xiaomi.channel.common.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

import com.xiaomi.gamecenter.sdk.aar;

public class CustomAudioManager {
    private final Context context;
    private final aar listener;
    private MediaPlayer player;
    private String playingUrl;

    public CustomAudioManager(Context context, aar listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Stops what is playing and plays the url (a local path or an http address). */
    public void playVoiceWithUrl(String url) {
        stopPlay();
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        playingUrl = url;
        mp.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
        mp.setOnPreparedListener(p -> {
            p.start();
            listener.a(url);
        });
        mp.setOnCompletionListener(p -> finish(p, url, true));
        mp.setOnErrorListener((p, what, extra) -> {
            finish(p, url, false);
            return true;
        });
        try {
            mp.setDataSource(context, android.net.Uri.parse(url));
            mp.prepareAsync();
        } catch (Exception e) {
            finish(mp, url, false);
        }
    }

    /** Stops playback; the listener is told it ended. */
    public void stopPlay() {
        MediaPlayer mp = player;
        if (mp != null) {
            try {
                mp.stop();
            } catch (IllegalStateException ignored) {
                // not started yet
            }
            finish(mp, playingUrl, true);
        }
    }

    private void finish(MediaPlayer mp, String url, boolean completed) {
        if (player != mp) {
            return;
        }
        player = null;
        playingUrl = null;
        mp.release();
        listener.a(url, completed);
    }
}
