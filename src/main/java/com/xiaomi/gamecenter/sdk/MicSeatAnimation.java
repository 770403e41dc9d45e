package com.xiaomi.gamecenter.sdk;

import androidx.fragment.app.Fragment;

/**
 * The pull strategy: entry messages come as with the push strategy; gift messages are counted
 * from seq. showExhibition tells that the room resumed from a known seq.
 */
public class MicSeatAnimation extends NoneAnimation {
    private final long roomId;
    /**
     * The pull position; getSeq reports it instead of NoneAnimation's 0.
     */
    private long seq;
    private final boolean showExhibition;
    private final Fragment fragment;

    public MicSeatAnimation(long roomId, long seq, boolean showExhibition, Fragment fragment) {
        this.roomId = roomId;
        this.seq = seq;
        this.showExhibition = showExhibition;
        this.fragment = fragment;
    }

    @Override
    public long getSeq() {
        return seq;
    }
}
