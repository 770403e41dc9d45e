package com.valletro.aphrodite.im.presenter;

/**
 * The states of a voice message's recording.
 */
public enum RecordState {
    /**
     * START is the only state, so a holder carries START or null.
     */
    START
}
