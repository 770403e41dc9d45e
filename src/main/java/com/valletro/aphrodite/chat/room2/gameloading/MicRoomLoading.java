/*
 * Loading step that asks NewMicRoomModel for the room's mode and reports the outcome through
 * LoadingResultCallback; needsLoading always returns true.
 */
package com.valletro.aphrodite.chat.room2.gameloading;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.valletro.aphrodite.chat.room.presenter.NewMicRoomModel;
import com.xiaomi.gamecenter.sdk.GameLoading;
import com.xiaomi.gamecenter.sdk.LoadingResultCallback;

/**
 * 麦上玩法的loading
 */
public class MicRoomLoading implements GameLoading {

	/**
	 * Fetched from the activity's ViewModelProviders on the first load and reused by later calls.
	 */
	private NewMicRoomModel micRoomModel;

	@Override
	public final void load(FragmentActivity activity, long roomId, long uid, LoadingResultCallback callback) {
		if (micRoomModel == null) {
			micRoomModel = ViewModelProviders.of(activity).get(NewMicRoomModel.class);
		}

		// Observed with the activity as lifecycle owner. A successful result passes true and its
		// data, a null or unsuccessful one passes false and null, and a null callback is skipped.
		micRoomModel.getRoomMode(roomId, uid).observe(activity, roomModeInfoRspDataResult -> {
			if (roomModeInfoRspDataResult != null && roomModeInfoRspDataResult.isSuccess()) {
				if (callback != null) {
					callback.loadingResult(true, roomModeInfoRspDataResult.data);
				}
			} else {
				if (callback != null) {
					callback.loadingResult(false, null);
				}
			}
		});
	}

	@Override
	public final boolean needsLoading() {
		return true;
	}
}
