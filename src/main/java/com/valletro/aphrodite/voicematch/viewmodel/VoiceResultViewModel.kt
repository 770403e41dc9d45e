package com.valletro.aphrodite.voicematch.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.aphrodite.model.pb.Voice
import com.valletro.aphrodite.common.base.rxjava.NetObservable
import com.valletro.aphrodite.common.base.rxjava.RxUtil
import com.valletro.aphrodite.common.base.rxjava.SimpleObserver
import com.valletro.aphrodite.common.base.viewmodel.BaseViewModel
import com.valletro.aphrodite.common.data.manager.UserManager
import com.valletro.aphrodite.common.utils.LogInfo

/**
 * The signed-in user's own voice ("my voice"), asked of the server.
 */
class VoiceResultViewModel : BaseViewModel() {

    /**
     * Asks the server for the user's voice and answers HAS_VOICE when it has a recording, else
     * NO_VOICE. A failed request leaves the LiveData without a value.
     */
    fun getHasVoiceState(): LiveData<HasVoiceState> {
        val liveData = MutableLiveData<HasVoiceState>()
        val req = Voice.GetUserVoiceReq.newBuilder()
            .setUid(UserManager.getInstance().currentUserId)
            .build()
        RxUtil.subscribeWith(
            NetObservable.requestAndParse(req, CMD_GET_USER_VOICE, Voice.GetUserVoiceRsp.parser()),
            object : SimpleObserver<Voice.GetUserVoiceRsp>(disposables) {
                override fun handleNext(t: Voice.GetUserVoiceRsp) {
                    liveData.value = if (t.hasUserVoice() && t.userVoice.voiceUrl.isNotEmpty()) {
                        HasVoiceState.HAS_VOICE
                    } else {
                        HasVoiceState.NO_VOICE
                    }
                }

                override fun handleError(e: Throwable) {
                    LogInfo.log("VoiceResultViewModel", "getuservoice failed: " + e.message)
                }
            })
        return liveData
    }

    companion object {
        const val CMD_GET_USER_VOICE = "aphrodite.voice.getuservoice"
    }
}
