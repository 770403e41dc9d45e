/*
 * Stand-in for the Xiaomi audio component's CustomAudioManager: plays a voice file or URL with
 * Android's MediaPlayer and tells its listener (aar) when playback starts and ends. Only the
 * playback members the app calls are here. Made with an AudioRecordListener it records the
 * microphone with Android's MediaRecorder to an AAC file in the cache folder instead.
 */
package com.xiaomi.channel.common.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;

import com.xiaomi.gamecenter.sdk.AudioRecordListener;
import com.xiaomi.gamecenter.sdk.aar;

public class CustomAudioManager {
    private final Context context;
    private final aar listener;
    private MediaPlayer player;
    private String playingUrl;
    private AudioRecordListener recordListener;
    private MediaRecorder recorder;
    private Record latestRecord;

    public CustomAudioManager(Context context, aar listener) {
        this.context = context;
        this.listener = listener;
    }

    /** A player whose listener takes the readable callbacks: playback start and stop. */
    public CustomAudioManager(Context context, com.xiaomi.gamecenter.sdk.CustomAudioManagerListener l) {
        this(context, new aar() {
            public void a(String path) { l.onPlayStart(path); }
            public void a(String path, long position) { }
            public void a(String path, boolean isCompleted) { l.onPlayStop(path, !isCompleted); }
            public void a(int volume) { }
            public void a() { }
            public void b() { }
            public void c() { }
            public void d() { }
            public void e() { }
            public void f() { }
            public void g() { }
        });
    }

    /** A recorder: startRecord and stopRecord tell recordListener how the recording goes. */
    public CustomAudioManager(Context context, AudioRecordListener recordListener) {
        this(context, (aar) null);
        this.recordListener = recordListener;
    }

    /** The recording in progress or last made. */
    public Record getLatestRecord() {
        return latestRecord;
    }

    /** Starts recording to a new file; a recording in progress is stopped first. */
    public void startRecord() {
        stopRecord();
        File file = new File(context.getCacheDir(), "record_" + System.currentTimeMillis() + ".aac");
        Record record = new Record(file.getAbsolutePath(), SystemClock.elapsedRealtime());
        MediaRecorder mr = new MediaRecorder();
        try {
            mr.setAudioSource(MediaRecorder.AudioSource.MIC);
            mr.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mr.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mr.setOutputFile(record.getLocalPath());
            mr.prepare();
            mr.start();
        } catch (Exception e) {
            mr.release();
            recordListener.onRecordFailed();
            return;
        }
        recorder = mr;
        latestRecord = record;
        recordListener.onRecordStart();
    }

    /** Ends the recording in progress, if any; the listener gets its file and length. */
    public void stopRecord() {
        MediaRecorder mr = recorder;
        if (mr == null) {
            return;
        }
        recorder = null;
        Record record = latestRecord;
        try {
            mr.stop();
        } catch (RuntimeException e) {
            mr.release();
            recordListener.onRecordFailed();
            return;
        }
        mr.release();
        recordListener.onRecordFinished(record.getLocalPath(), SystemClock.elapsedRealtime() - record.startTime);
    }

    /** One recording: its file and when it started. */
    public static final class Record {
        private final String localPath;
        private final long startTime;

        Record(String localPath, long startTime) {
            this.localPath = localPath;
            this.startTime = startTime;
        }

        public String getLocalPath() {
            return localPath;
        }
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
