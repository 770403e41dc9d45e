/*
 * Plays chat voice clips by sending each local path to one of two engines, both created on first
 * use: AphPlayer for wav, mp3 and ogg files, and CustomAudioManager for any other extension.
 * Before playback starts, the path is recorded against its url, so that stop events can hand the
 * url back to the listener. Start, stop and error events from both engines go to a single
 * OnChatPlayerListener, mostly posted to the main thread, and to an app-wide "action.PLAY_VOICE"
 * broadcast carrying a boolean play state. stop() halts whichever engines exist and sets
 * currentState to 2.
 */
package com.valletro.aphrodite.account.personal.chat.utils

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.valletro.aphrodite.common.AppExecutors
import com.valletro.aphrodite.common.player.AphPlayer
import com.valletro.aphrodite.common.utils.AppContextProvider
import com.valletro.aphrodite.common.utils.FileUtils
import com.xiaomi.channel.common.audio.CustomAudioManager
import com.xiaomi.gamecenter.sdk.CustomAudioManagerListener
import java.io.File
import timber.log.Timber

class ChatPlayer(private val context: Context) {
    companion object {

        /**
         * 获取文件扩展名
         * @param path  本地文件路径 或者网络文件url链接
         * @return  文件扩展名 , 没有时候返回empty
         */
        internal fun getExtension(path: String?): String {
            // Null and empty input both return "" before the non-null assertion on the next line
            // runs.
            if (TextUtils.isEmpty(path)) {
                return ""
            }
            return if (path!!.startsWith("file://")) {
                FileUtils.getFileExtension(path)
            } else {
                // The dot must come after the last separator, so "voice/a.mp3" gives "mp3", while
                // "v.1/audio" and "audio" give "".
                val lastIndex = path.lastIndexOf('.')
                val pathIndex = path.lastIndexOf(File.separator)
                if (lastIndex != -1 && pathIndex < lastIndex) {
                    path.substring(lastIndex + 1)
                } else {
                    ""
                }
            }
        }

        /**
         * Sends true when playback starts and false when it stops or fails, so other components
         * can follow the play state.
         */
        private fun sendAudioPlayBroadcast(isPlay: Boolean) {
            val playVoice = Intent()
            playVoice.putExtra("extra_play_state", isPlay)
            playVoice.action = "action.PLAY_VOICE"
            AppContextProvider.getContext().sendBroadcast(playVoice)
        }
    }

    @JvmField var audioManager: CustomAudioManager? = null

    @JvmField var aphPlayer: AphPlayer? = null

    /**
     * Only stop() writes this field here, setting it to 2; DownloadAndPlayCallback plays a
     * downloaded file only while it equals 1.
     */
    @JvmField var currentState = 0

    @JvmField var chatPlayerListener: OnChatPlayerListener? = null

    /**
     * Maps each played local path to its url, so doStopPlayCallback can report the url for the
     * path an engine stops.
     */
    private val urlPathMap: MutableMap<String, String> by lazy {  mutableMapOf<String, String>() }

    private fun doStopPlayCallback(path: String?) {
        if (path != null) {
            AppExecutors.runOnMainThread {
                urlPathMap.apply {
                    if (containsKey(path)){
                        // A path that is not in the map is reported as an error, not as a stop.
                        chatPlayerListener?.onPlayerStopped(get(path))
                    } else {
                        chatPlayerListener?.onPlayerError()
                        Timber.e("ChatPlayer play error:%s", path)
                    }
                }
            }
        } else {
            // This branch runs on the calling thread, unlike the posted branch above.
            chatPlayerListener?.onPlayerError()
            Timber.e("ChatPlayer play error:%s", path)
        }
        // Runs right away on the calling thread, while the listener call above may be posted to
        // run later.
        sendAudioPlayBroadcast(false)
    }

    /**
     * Matching is case sensitive, so only all-lower or all-upper extensions are listed; "Mp3" goes
     * to the audio manager.
     */
    private val mediaPlayerExtSet: Set<String> by lazy { setOf("wav", "WAV", "mp3", "MP3", "ogg", "OGG") }


    /**
     * 使用AphPlayer播放，目前包括wav,mp3,ogg
     * 其他格式使用AudioManager播放，如.spx
     *
     */
    fun playWithPath(path: String, url: String) {
        // For example, "a.ogg" plays through AphPlayer, while "a.spx" or a path with no extension
        // plays through the audio manager.
        if (mediaPlayerExtSet.contains(getExtension(path))) {
            playWithAphPlayer(path, url)
        } else {
            playWithAudioManager(path, url)
        }
    }


    private fun ensureAphPlayer() {
        if (aphPlayer == null) {
            // Built once and reused for every later clip, so this one listener handles events for
            // every path.
            aphPlayer = AphPlayer().apply {

                listener = (object : AphPlayer.PlayerListener {
                    override fun onStart(aphPlayer: AphPlayer, path: String) {
                        AppExecutors.runOnMainThread {
                            chatPlayerListener?.onPlayerStart()
                            sendAudioPlayBroadcast(true)
                        }
                    }

                    override fun onProgress(aphPlayer: AphPlayer, path: String, positionMilli: Int) {
                    }

                    override fun onError(aphPlayer: AphPlayer, path: String) {
                        AppExecutors.runOnMainThread {
                            chatPlayerListener?.onPlayerError()
                            sendAudioPlayBroadcast(false)
                        }
                        Timber.e("ChatPlayer play error ")
                    }

                    // Stop, completion and pause all lead to the same stopped callback and false
                    // broadcast.
                    override fun onStop(aphPlayer: AphPlayer, path: String) {
                        doStopPlayCallback(path)
                    }

                    override fun onComplete(aphPlayer: AphPlayer, path: String) {
                        doStopPlayCallback(path)
                    }

                    override fun onPause(aphPlayer: AphPlayer, path: String) {
                        doStopPlayCallback(path)
                    }

                    override fun onLoading(aphPlayer: AphPlayer, path: String) {
                    }

                    // A second onError overload, for thrown failures rather than failures tied to
                    // a path.
                    override fun onError(aphPlayer: AphPlayer, throwable: Throwable) {
                        AppExecutors.runOnMainThread {
                            chatPlayerListener?.onPlayerError()
                            sendAudioPlayBroadcast(false)
                        }
                        Timber.e("ChatPlayer play exception:%s", throwable.toString())
                    }
                })

            }

        }

    }

    private fun ensureAudioManager() {
        if (audioManager == null) {
            // Built once with this class's context; only the coder-failure, play-start and
            // play-stop events do anything.
            audioManager = CustomAudioManager(
                context,
                object : CustomAudioManagerListener {

                    override fun onReleased() {
                    }

                    override fun onInterrupted() {

                    }

                    override fun onResumed() {

                    }

                    override fun onPaused() {
                    }

                    override fun onAudioCoderInitializationFailed() {
                        AppExecutors.runOnMainThread {
                            chatPlayerListener?.onPlayerError()
                            Timber.e("ChatPlayer play error:onAudioCoderInitializationFailed...")
                        }
                    }

                    override fun onPrepared() {
                    }

                    override fun onIndexChanged(index: Int) {
                    }

                    override fun onPlayStart(path: String?) {
                        AppExecutors.runOnMainThread {
                            chatPlayerListener?.onPlayerStart()
                            sendAudioPlayBroadcast(true)
                        }
                    }

                    override fun onFileReady(path: String?, size: Long) {
                    }

                    // Normal ends and failed plays both go through the stopped path; the playError
                    // flag is not read.
                    override fun onPlayStop(path: String?, playError: Boolean) {
                        doStopPlayCallback(path)
                    }

                    override fun onCancelled() {
                    }

                })
        }
    }

    internal fun playWithAphPlayer(path: String, url: String) {
        ensureAphPlayer()
        // Must be written before play, so that a stop event for this path finds its url.
        urlPathMap[path] = url
        aphPlayer?.play(path)
        Timber.i("ChatPlayer playWithAphPlayer url:%s", url)
    }


    internal fun playWithAudioManager(path: String, url: String) {
        ensureAudioManager()
        urlPathMap[path] = url
        audioManager?.playVoiceWithUrl(path)
        Timber.i("ChatPlayer playWithAudioManager url:%s", url)
    }

    /**
     * 停止播放
     */
    fun stop() {
        currentState = 2

        // A null aphPlayer makes the check true, and the safe call below then does nothing.
        if (aphPlayer?.isPlaying() ?: true) {
            aphPlayer?.stop()
        }
        // Also called when the audio manager is not playing, since both engines are stopped
        // regardless of which one is active.
        audioManager?.stopPlay()
    }


    /**
     * The main-thread paths and the null-path branch above deliver these callbacks on different
     * threads.
     */
    interface OnChatPlayerListener {
        /**
         * 播放开始
         */
        fun onPlayerStart()

        /**
         * 播放错误
         */
        fun onPlayerError()

        /**
         * [url] 播放停止
         */
        fun onPlayerStopped(url: String?)
    }


}
