package com.valletro.aphrodite.voicematch.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.valletro.aphrodite.common.base.ToastUtils
import com.valletro.aphrodite.voicematch.viewmodel.HasVoiceState
import com.valletro.aphrodite.voicematch.viewmodel.VoiceResultViewModel
import com.xiaomi.gamecenter.sdk.mq

/**
 * The "my voice" entry: a screen without a view that asks whether the user has recorded a voice
 * and opens the voice result page if so, else the recorder, then closes; a failed request only
 * shows the network error.
 */
class VoiceMatchRouterActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val voiceViewModel = ViewModelProvider(this).get(VoiceResultViewModel::class.java)
        voiceViewModel.getHasVoiceState().observe(this, Observer { state ->
            if (state == HasVoiceState.HAS_VOICE) {
                mq.a(PATH_VOICE_RESULT).navigation(this)
            } else if (state == HasVoiceState.NO_VOICE) {
                mq.a(PATH_VOICE_RECORDER).navigation(this)
            } else {
                ToastUtils.showToast(VoiceResultViewModel.NETWORK_ERROR)
            }
            finish()
        })
    }

    companion object {
        const val PATH_VOICE_RESULT = "/voicematch/result"
        const val PATH_VOICE_RECORDER = "/voicematch/recorder"

        @JvmStatic
        fun start(context: Context?) {
            context ?: return
            val intent = Intent(context, VoiceMatchRouterActivity::class.java)
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
