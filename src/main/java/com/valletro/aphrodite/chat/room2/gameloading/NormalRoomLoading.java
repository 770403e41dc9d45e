/*
 * Loading step for rooms needing none: needsLoading returns false, and load does nothing and never
 * invokes the callback.
 */
package com.valletro.aphrodite.chat.room2.gameloading;

import androidx.fragment.app.FragmentActivity;

import com.xiaomi.gamecenter.sdk.GameLoading;
import com.xiaomi.gamecenter.sdk.LoadingResultCallback;

/**
 * 普通玩法的loading
 */
public class NormalRoomLoading implements GameLoading {

	@Override
	public final void load(FragmentActivity activity, long roomId, long uid, LoadingResultCallback callback) {

	}

	@Override
	public final boolean needsLoading() {
		return false;
	}
}
