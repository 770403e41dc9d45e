/*
 * Handles the result of a clip download: on success it starts playback on the main thread, but
 * only while the player's currentState is 1, choosing the engine by the downloaded file's
 * extension.
 */
package com.valletro.aphrodite.account.personal.chat.utils

import com.valletro.aphrodite.common.AppExecutors
import com.xiaomi.gamecenter.sdk.DownloadCallback2
import timber.log.Timber

class DownloadAndPlayCallback(
    private val player: ChatPlayer,
    private val path: String,
    private val url: String
) : DownloadCallback2 {
    override fun onSuccess(localPath: String) {
        AppExecutors.runOnMainThread {
            if (player.currentState == 1) {
                // Only the extension of localPath decides the engine, but playback is given the
                // constructor's path and url.
                if ("spx" == ChatPlayer.getExtension(localPath)) {
                    player.playWithAudioManager(path, url)
                } else {
                    player.playWithAphPlayer(path, url)
                }
            }
        }
    }

    override fun onFailed() {
        Timber.e("ChatPlayer download failed url:%s", url)

        // Called on the download callback's own thread, not posted to the main thread.
        player.stop()
    }
}
