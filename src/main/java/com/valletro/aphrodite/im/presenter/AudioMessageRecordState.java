package com.valletro.aphrodite.im.presenter;

/**
 * Where a voice message's recording is.
 */
public final class AudioMessageRecordState {
    public final RecordState recordState;

    public AudioMessageRecordState(RecordState recordState) {
        // The state is kept as given, including null.
        this.recordState = recordState;
    }
}
