package com.valletro.aphrodite.voicematch.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.aphrodite.model.pb.Voice
import com.google.protobuf.GeneratedMessage
import com.google.protobuf.Parser
import com.valletro.aphrodite.account.upload.UploadManager
import com.valletro.aphrodite.common.base.rxjava.NetObservable
import com.valletro.aphrodite.common.base.rxjava.RMiLinkException
import com.valletro.aphrodite.common.base.rxjava.RxUtil
import com.valletro.aphrodite.common.base.rxjava.SimpleObserver
import com.valletro.aphrodite.common.base.viewmodel.BaseViewModel
import com.valletro.aphrodite.common.base.viewmodel.DataResult
import com.valletro.aphrodite.common.data.manager.UserManager
import com.valletro.aphrodite.common.utils.LogInfo
import com.valletro.aphrodite.voicematch.utils.VoiceCacheUtil
import io.reactivex.Observable
import java.io.File

/**
 * The signed-in user's own voice ("my voice"), asked of the server.
 */
class VoiceResultViewModel : BaseViewModel() {

    /**
     * Asks the server for the user's voice and answers HAS_VOICE when it has a recording, else
     * NO_VOICE. A failed request answers null.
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
                    liveData.value = null
                }
            })
        return liveData
    }

    /** The user's own voice with the counts of who liked it. */
    fun getUserVoice(): LiveData<DataResult<Voice.GetUserVoiceRsp>> =
        request(Voice.GetUserVoiceReq.newBuilder().setUid(uid()).build(), CMD_GET_USER_VOICE, Voice.GetUserVoiceRsp.parser())

    /** Starts live matching; the answer says how long to wait before asking for the result. */
    fun startVoiceMatch(): LiveData<DataResult<Voice.StartVoiceMatchRsp>> =
        request(Voice.StartVoiceMatchReq.newBuilder().setUid(uid()).build(), CMD_START_VOICE_MATCH, Voice.StartVoiceMatchRsp.parser())

    /** The match found since startVoiceMatch; without one the result is an error. */
    fun getVoiceMatchResult(): LiveData<DataResult<Voice.GetVoiceMatchResultRsp>> = Transformations.map(
        request(Voice.GetVoiceMatchResultReq.newBuilder().setUid(uid()).build(), CMD_GET_VOICE_MATCH_RESULT,
            Voice.GetVoiceMatchResultRsp.parser())
    ) { answer -> if (answer.success && !answer.data.hasMatchInfo()) DataResult.error(NO_MATCH) else answer }

    /**
     * Uploads the recorded file to the file store, then tells the server it is the user's voice;
     * a failed upload or a refusal comes back as an error.
     */
    fun setUserVoice(file: File, duration: Long): LiveData<DataResult<Voice.SetUserVoiceRsp>> {
        val liveData = MutableLiveData<DataResult<Voice.SetUserVoiceRsp>>()
        val chain = Observable.fromCallable { UploadManager().uploadFile(uid(), file, "audio/wav") ?: "" }
            .flatMap { url ->
                if (url.isEmpty()) throw RMiLinkException(-1, UPLOAD_ERROR)
                val req = Voice.SetUserVoiceReq.newBuilder().setUid(uid()).setDuration(duration)
                    .setUserVoice(Voice.UserVoice.newBuilder().setVoiceUrl(url)).build()
                NetObservable.requestAndParse(req, CMD_SET_USER_VOICE, Voice.SetUserVoiceRsp.parser())
            }
        RxUtil.subscribeWith(chain, object : SimpleObserver<Voice.SetUserVoiceRsp>(disposables) {
            override fun handleNext(t: Voice.SetUserVoiceRsp) {
                liveData.value = if (t.retCode == 0) DataResult.success(t) else DataResult.errorWithCode(t.retCode, t.msg)
            }

            override fun handleError(e: Throwable) {
                liveData.value = DataResult.error(if (e is RMiLinkException) e.message else NETWORK_ERROR)
            }
        })
        return liveData
    }

    private fun uid() = UserManager.getInstance().currentUserId

    private fun <T> request(req: GeneratedMessage, command: String, parser: Parser<T>): LiveData<DataResult<T>> {
        val liveData = MutableLiveData<DataResult<T>>()
        RxUtil.subscribeWith(NetObservable.requestAndParse(req, command, parser), object : SimpleObserver<T>(disposables) {
            override fun handleNext(t: T) {
                liveData.value = DataResult.success(t)
            }

            override fun handleError(e: Throwable) {
                liveData.value = if (e is RMiLinkException) DataResult.errorWithCode(e.code, e.message)
                else DataResult.error(NETWORK_ERROR)
            }
        })
        return liveData
    }

    companion object {
        const val CMD_GET_USER_VOICE = "aphrodite.voice.getuservoice"
        const val CMD_START_VOICE_MATCH = "aphrodite.voice.startvoicematch"
        const val CMD_GET_VOICE_MATCH_RESULT = "aphrodite.voice.getvoicematchresult"
        const val CMD_SET_USER_VOICE = "aphrodite.voice.setuservoice"
        const val UPLOAD_ERROR = "上传失败,请稍后再试~"
        const val NO_MATCH = "暂时没有匹配到合适的人，请稍后再试"
        const val NETWORK_ERROR = "网络异常,请稍后再试~"

        /** Forgets what the app keeps of the user's voice (on leaving the account). */
        @JvmStatic
        fun clearUserData(uid: Long) {
            VoiceCacheUtil.clearCache(uid)
        }
    }
}
