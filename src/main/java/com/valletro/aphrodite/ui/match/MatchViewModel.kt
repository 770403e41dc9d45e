package com.valletro.aphrodite.ui.match

import androidx.lifecycle.ExternalLiveData
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.aphrodite.model.pb.User
import com.aphrodite.model.pb.Voice
import com.valletro.aphrodite.common.base.rxjava.NetObservable
import com.valletro.aphrodite.common.base.rxjava.RMiLinkException
import com.valletro.aphrodite.common.base.rxjava.RxUtil
import com.valletro.aphrodite.common.base.rxjava.SimpleObserver
import com.valletro.aphrodite.common.base.viewmodel.BaseViewModel
import com.valletro.aphrodite.common.base.viewmodel.DataResult
import com.valletro.aphrodite.common.data.manager.UserManager
import com.valletro.aphrodite.common.data.share.PreferencesManager
import com.yuyakaido.android.cardstackview.Direction

/**
 * The voice-match tab's server calls: the voice cards to swipe (for the gender chosen in the
 * filter) and the like or skip of a swiped card. Each call answers on a LiveData of its own.
 */
class MatchViewModel : BaseViewModel() {

    /** True while a request of this model waits for its answer. */
    val requestState = MutableLiveData(false)

    /** The next voice cards; unexposedUids are the cards fetched but not yet shown. */
    fun multiGetVoiceCards(unexposedUids: List<Long>): LiveData<DataResult<Voice.MultiGetVoiceCardsRsp>> {
        // A new LiveData for each call, so each caller sees only the answer to its own request.
        val liveData = ExternalLiveData<DataResult<Voice.MultiGetVoiceCardsRsp>>()
        val req = Voice.MultiGetVoiceCardsReq.newBuilder()
            .setUid(UserManager.getInstance().currentUserId)
            .setGender(PreferencesManager.getInstance().matchHomeGender)
            .addAllUnexposedUid(unexposedUids)
            .build()
        // Set before subscribing; every outcome sets it back to false. With two requests in
        // flight, the first answer clears it.
        requestState.value = true
        RxUtil.subscribeWith(
            NetObservable.requestAndParse(req, CMD_MULTI_GET_VOICE_CARDS, Voice.MultiGetVoiceCardsRsp.parser()),
            MatchViewModelSubscriber(liveData, requestState, this)
        )
        return liveData
    }

    /** A right swipe likes the user, any other skips it. */
    fun voiceCardMatch(user: User.UserInfo, direction: Direction): LiveData<DataResult<Voice.VoiceCardMatchRsp>> {
        val liveData = ExternalLiveData<DataResult<Voice.VoiceCardMatchRsp>>()
        val req = Voice.VoiceCardMatchReq.newBuilder()
            .setUid(UserManager.getInstance().currentUserId)
            .setTargetUid(user.uid)
            .setLike(direction == Direction.Right)
            .build()
        requestState.value = true
        RxUtil.subscribeWith(
            NetObservable.requestAndParse(req, CMD_VOICE_CARD_MATCH, Voice.VoiceCardMatchRsp.parser()),
            MatchViewModelSubscriber(liveData, requestState, this)
        )
        return liveData
    }

    /**
     * Puts a parsed answer on the LiveData as a success (its own retCode, if any, is the caller's
     * to read) and a failed request as an error with the server's code or the network message.
     */
    class MatchViewModelSubscriber<T>(
        private val liveData: MutableLiveData<DataResult<T>>,
        private val requestState: MutableLiveData<Boolean>,
        viewModel: MatchViewModel
    ) : SimpleObserver<T>(viewModel.disposables) {

        override fun handleNext(t: T) {
            requestState.value = false
            liveData.value = DataResult.success(t)
        }

        override fun handleError(e: Throwable) {
            requestState.value = false
            // Failures carrying a server code arrive as RMiLinkException. Anything else is shown
            // with the fixed network message.
            if (e is RMiLinkException) {
                liveData.value = DataResult.errorWithCode(e.code, e.message)
            } else {
                liveData.value = DataResult.error(NETWORK_ERROR)
            }
        }
    }

    companion object {
        const val CMD_MULTI_GET_VOICE_CARDS = "aphrodite.voice.multigetvoicecards"
        const val CMD_VOICE_CARD_MATCH = "aphrodite.voice.voicecardmatch"
        private const val NETWORK_ERROR = "网络可能有点问题～请检查你的网络"
    }
}
