/*
 * Download callback for H5AudioPlayManager: a downloaded path goes on to the permission check and
 * playback, while a failure clears isPlaying and shows a toast.
 */
package com.valletro.aphrodite.chat.room.view;

import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.common.base.ToastUtils;
import com.xiaomi.gamecenter.sdk.agl;

final class H5AudioPlayManager$2 implements agl {
	final  H5AudioPlayManager $host;

	H5AudioPlayManager$2(H5AudioPlayManager parent) {
		$host = parent;
	}

	public void a(String path) {
		$host.requestPermissionAndPlay(path);
	}

	public void a() {
		$host.isPlaying = false;
		ToastUtils.showToast(R.string.account_voice_download_fail);
	}
}
