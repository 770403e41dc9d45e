package com.xiaomi.gamecenter.sdk;

import androidx.fragment.app.FragmentActivity;

/**
 * A step a room's play type needs before the room screen shows; needsLoading tells whether there
 * is one, load runs it and reports to the callback.
 */
public interface GameLoading {
    void load(FragmentActivity activity, long roomId, long uid, LoadingResultCallback callback);

    /**
     * False means the room screen can show without a load.
     */
    boolean needsLoading();
}
