/*
 * Plays audio for H5 pages through a CustomAudioManager and publishes playback state both as
 * LiveData and as "action.PLAY_VOICE" broadcasts. Data flows from downLoader's success to
 * requestPermissionAndPlay, which sets playingUrl and starts playback once storage permission is
 * granted. The audio callbacks then set isPlaying and post PLAY, STOP or ERROR. isPlaying is
 * cleared on download failure, permission denial or the end of playback.
 */
package com.valletro.aphrodite.chat.room.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.xiaomi.channel.common.audio.CustomAudioManager;
import com.xiaomi.gamecenter.sdk.aar;
import com.xiaomi.gamecenter.sdk.agl;
import com.xiaomi.mopermission.MoPermission;
import com.xiaomi.mopermission.OnRequestNecessaryPermissionListener;

import java.util.List;

// H5 页面的音频播放管理器
public class H5AudioPlayManager {

    private Context context;
    /**
     * Updated with postValue, so it can be set from callback threads, and observers receive the
     * value on the main thread.
     */
    MutableLiveData<AudioPlayState> playState;
    CustomAudioManager audioManager;
    /**
     * Package-private so the download callback class can clear it.
     */
    boolean isPlaying = false;
    String lastUrl;
    /** Downloads for playback go through this: it plays the file, or says the download failed. */
    agl downLoader = new H5AudioPlayManager$2(this);

    static class AudioPlayState {
        public String url;
        public PlayStatus status;

        public AudioPlayState(String url, PlayStatus status) {
            this.url = url;
            this.status = status;
        }
    }

    /**
     * Set only after permission is granted, and used to match end-of-playback callbacks to the
     * latest request.
     */
    private String playingUrl;

    enum PlayStatus {
        PLAY,
        STOP,
        ERROR
    }


    public H5AudioPlayManager(Context context) {
        this.context = context;
        playState = new MutableLiveData<>();
        if (audioManager == null) {
            audioManager = new CustomAudioManager(this.context.getApplicationContext(), new aar() {
                @Override
                public void a(String path) {
                    // Marks playback as started, posts PLAY and broadcasts extra_play_state true.
                    isPlaying = true;
                    playState.postValue(new AudioPlayState(path, PlayStatus.PLAY));
                    Intent intent = new Intent();
                    intent.putExtra("extra_play_state", true);
                    intent.setAction("action.PLAY_VOICE");
                    H5AudioPlayManager.this.context.sendBroadcast(intent);
                }

                @Override
                public void a(String path, long duration) {

                }

                @Override
                public void a(String path, boolean isCompleted) {
                    isPlaying = false;
                    // Drops callbacks for any path other than the latest one. For example, if an
                    // earlier url ends after a newer one has started, nothing is posted or
                    // broadcast, although isPlaying is still cleared.
                    if (!TextUtils.isEmpty(path) && path.equals(playingUrl)) {
                        // A completed track posts STOP. Otherwise ERROR is posted, and in both
                        // cases extra_play_state false is broadcast.
                        if (isCompleted) {
                            playState.postValue(new AudioPlayState(path, PlayStatus.STOP));
                        } else {
                            playState.postValue(new AudioPlayState(path, PlayStatus.ERROR));
                        }
                        Intent intent = new Intent();
                        intent.putExtra("extra_play_state", false);
                        intent.setAction("action.PLAY_VOICE");
                        H5AudioPlayManager.this.context.sendBroadcast(intent);
                    }
                }

                @Override
                public void a(int s) {

                }

                @Override
                public void b() {

                }

                @Override
                public void a() {

                }

                @Override
                public void c() {

                }

                @Override
                public void d() {

                }

                @Override
                public void e() {

                }

                @Override
                public void f() {

                }

                @Override
                public void g() {

                }
            });
        }
    }

    void requestPermissionAndPlay(String url) {
        MoPermission.Companion.requestNecessaryPermission(this.context, "权限申请",
                "为了完成播放，请授权我们使用读写权限，请在“设置-应用-啾咪星球-权限设置”中开启相关权限", "取消",
                new OnRequestNecessaryPermissionListener() {
                    @Override
                    public void success(List<String> list) {
                        // playingUrl is assigned before playback starts, so the end callback can
                        // match this url.
                        playingUrl = url;
                        audioManager.playVoiceWithUrl(url);
                    }

                    @Override
                    public void fail(List<String> list) {
                        // Denial only clears the flag: no state is posted and nothing is
                        // broadcast.
                        isPlaying = false;
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

}
