/*
 * Stand-in for the Xiaomi audio component's recorder listener (AudioRecordListener), told by
 * CustomAudioManager how a voice recording goes. Only the members the app implements are here.
 */
package com.xiaomi.gamecenter.sdk;

public interface AudioRecordListener {
    void onRmsChanged(int rms);

    void onEndingRecord();

    void onRecordInitializationCancelled();

    void onRecordInitializationFailed();

    void onRecordFailed();

    void onRecordInitializationSucceed();

    void onAudioCoderInitializationFailed();

    void onRecordStart();

    /** The recording is done: its file and its length in milliseconds. */
    void onRecordFinished(String url, long length);

    void onPlayBegin(String url);

    void onPlayEnd(String url, boolean isPlay);
}
