/*
 * Records the user's voice and sets it as their own. A tap on the button asks for the recording
 * permission and starts the recorder, and a second tap stops it. The recorder's stop callback
 * hands the file and the time since its start to upload. The upload goes through
 * VoiceResultViewModel.setUserVoice: success opens the voice result page and closes, while any
 * failure shows a toast and returns the button and tip to their start texts.
 */
package com.valletro.aphrodite.voicematch.activity

import android.os.Bundle
import android.os.SystemClock
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.valletro.aphrodite.R
import com.valletro.aphrodite.common.base.ToastUtils
import com.valletro.aphrodite.voicematch.viewmodel.VoiceResultViewModel
import com.xiaomi.audioengine.IFlyTekAudioManager
import com.xiaomi.gamecenter.sdk.mq
import com.xiaomi.mopermission.MoPermission
import com.xiaomi.mopermission.OnRequestNecessaryPermissionListener
import java.io.File

/**
 * The voice-match recorder (`/voicematch/recorder`): records the user's voice, uploads it as the
 * user's voice, then opens the voice result page and closes.
 */
class VoiceRecorderActivity : AppCompatActivity() {
    private lateinit var viewModel: VoiceResultViewModel
    private lateinit var recordButton: TextView
    private lateinit var tipText: TextView
    /**
     * Set in onStart. The duration sent with the upload is the elapsed real time from here to
     * onStop, in milliseconds; a start at 10000 and a stop at 14500 gives 4500.
     */
    private var startedAt = 0L
    /**
     * True from the start of an upload until its answer arrives. While it is true, taps on the
     * record button do nothing, so a second upload can't begin.
     */
    private var uploading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voice_recorder)
        viewModel = ViewModelProvider(this).get(VoiceResultViewModel::class.java)
        recordButton = findViewById(R.id.tv_record)
        tipText = findViewById(R.id.tv_record_tip)
        IFlyTekAudioManager.INSTANCE.init(this, object : IFlyTekAudioManager.OnRecordListener {
            override fun onStart() {
                startedAt = SystemClock.elapsedRealtime()
                recordButton.setText(R.string.voice_recorder_stop)
                tipText.setText(R.string.voice_recorder_recording)
            }

            override fun onStop(timeOver: Boolean) {
                // The finished take is read back from the recorder. Without one there is nothing
                // to upload, so the screen returns to its start state.
                val take = IFlyTekAudioManager.INSTANCE.result
                if (take == null) {
                    ToastUtils.showToast("未知异常")
                    reset()
                    return
                }
                upload(File(take.filePath), SystemClock.elapsedRealtime() - startedAt)
            }

            override fun onError(message: String) {
                ToastUtils.showToast(message)
                reset()
            }

            override fun onDynamicResult(result: String) {}
        })
        recordButton.setOnClickListener {
            when {
                uploading -> Unit
                // A tap while recording only stops the recorder; the take then arrives through
                // onStop.
                IFlyTekAudioManager.INSTANCE.isListening -> IFlyTekAudioManager.INSTANCE.stopRecord()
                else -> MoPermission.requestNecessaryPermission(this, "需要获取录音权限", "取消",
                    object : OnRequestNecessaryPermissionListener {
                        override fun success(permissions: List<String>) {
                            IFlyTekAudioManager.INSTANCE.startRecord()
                        }

                        override fun fail(permissions: List<String>) {
                            ToastUtils.showToast("请获取录音权限后使用~")
                        }
                    }, "android.permission.RECORD_AUDIO")
            }
        }
    }

    private fun upload(file: File, duration: Long) {
        uploading = true
        tipText.setText(R.string.voice_recorder_uploading)
        // Each call makes a new LiveData, so this observer sees only this upload's answer. The
        // uploading flag is cleared before either branch runs, so a failed upload lets the user
        // record again.
        viewModel.setUserVoice(file, duration).observe(this, Observer { result ->
            uploading = false
            if (result.success) {
                mq.a(VoiceMatchRouterActivity.PATH_VOICE_RESULT).navigation(this)
                finish()
            } else {
                ToastUtils.showToast(result.message)
                reset()
            }
        })
    }

    private fun reset() {
        recordButton.setText(R.string.voice_recorder_start)
        tipText.setText(R.string.voice_recorder_tip)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the recorder that onCreate initialised for this screen.
        IFlyTekAudioManager.INSTANCE.destroy()
    }
}
