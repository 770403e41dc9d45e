// Stand-in for the Xiaomi audio component's readable player listener (CustomAudioManager's callbacks).
package com.xiaomi.gamecenter.sdk;

public interface CustomAudioManagerListener {
    void onReleased();

    void onInterrupted();

    void onResumed();

    void onPaused();

    void onAudioCoderInitializationFailed();

    void onPrepared();

    void onIndexChanged(int index);

    void onPlayStart(String path);

    void onFileReady(String path, long size);

    void onPlayStop(String path, boolean playError);

    void onCancelled();
}
