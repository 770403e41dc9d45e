package com.valletro.aphrodite.ui.user

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.aphrodite.model.pb.Voice
import com.valletro.aphrodite.common.base.viewmodel.BaseViewModel
import com.valletro.aphrodite.common.base.viewmodel.DataResult
import com.valletro.aphrodite.common.data.manager.UserManager
import com.valletro.aphrodite.ui.audiotrackcenter.AudioTrackCenterViewModel
import com.valletro.aphrodite.ui.audiotrackcenter.sendRequest

/**
 * One user's own tracks on the profile: the pages of the list, deleting one's own track, the
 * viewing events, and the track the options dialog was opened on.
 */
class AudioTrackViewModel : BaseViewModel() {
    private val trackListResult = MutableLiveData<DataResult<Voice.GetVoiceTrackListRspV2>>()
    private val deleteResult = MutableLiveData<DataResult<Boolean>>()
    private val pausePlayEvent = MutableLiveData<Boolean>()
    private val refreshEvent = MutableLiveData<Boolean>()

    /**
     * The track the options dialog was opened on. It is null when none is selected.
     */
    var selectedTrackId: String? = null
    /**
     * The position of that track in the list. -1 means none.
     */
    var selectedPosition = -1

    fun trackListResult(): LiveData<DataResult<Voice.GetVoiceTrackListRspV2>> = trackListResult
    fun deleteResult(): LiveData<DataResult<Boolean>> = deleteResult
    /** True stops the list's player, false lets it play again. */
    fun pausePlayEvent(): MutableLiveData<Boolean> = pausePlayEvent
    fun refreshEvent(): MutableLiveData<Boolean> = refreshEvent

    fun loadAudioTracks(userId: Long, cursor: Long, pageSize: Int) {
        // The value of uid is the viewer, and targetUid is the user whose tracks are listed.
        val req = Voice.GetVoiceTrackListReqV2.newBuilder().setUid(UserManager.getInstance().currentUserId)
            .setTargetUid(userId).setCursor(cursor).setPageSize(pageSize).build()
        sendRequest(req, AudioTrackCenterViewModel.CMD_TRACK_LIST, Voice.GetVoiceTrackListRspV2.parser(),
            { it.retCode }, trackListResult, disposables)
    }

    /** The answer is true when the server deleted the track. */
    fun deleteTrack(trackId: String?, position: Int) {
        val req = Voice.DeleteVoiceTrackReq.newBuilder().setUid(UserManager.getInstance().currentUserId)
            .setTrackId(trackId ?: "").build()
        val answer = MutableLiveData<DataResult<Voice.DeleteVoiceTrackRsp>>()
        // The per-call answer is reduced to true on success, or to its error code and message.
        // That way the page observes one result type for deletes.
        answer.observeForever { result ->
            deleteResult.value = if (result.isSuccess) DataResult.success(true) else DataResult.errorWithCode(result.code, result.message)
        }
        sendRequest(req, "aphrodite.voice.deletevoicetrack", Voice.DeleteVoiceTrackRsp.parser(), { it.retCode }, answer, disposables)
    }

    /** Tells the server the track was seen (eventType 3: shown in the list). */
    fun reportTrackEvent(trackId: String?, eventType: Int) {
        // Without a track id, nothing is reported.
        trackId ?: return
        val req = Voice.ReportVoiceTrackEventReq.newBuilder().setUid(UserManager.getInstance().currentUserId)
            .setTrackId(trackId).setEventType(eventType).build()
        // The answer goes to a new LiveData that nothing observes, so the report's outcome is
        // ignored.
        sendRequest(req, "aphrodite.voice.reportvoicetrackevent", Voice.ReportVoiceTrackEventRsp.parser(),
            { it.retCode }, MutableLiveData(), disposables)
    }
}
