/*
 * Creates a new ExternalLiveData for DataResult<Voice.GetVoiceTrackDetailRsp> on every call,
 * through one companion instance; its return type is ExternalLiveData rather than MutableLiveData.
 */
package com.valletro.aphrodite.ui.audiotrackcenter

import androidx.lifecycle.ExternalLiveData
import com.aphrodite.model.pb.Voice
import com.valletro.aphrodite.common.base.viewmodel.DataResult

internal class TrackDetailLiveDataFactory private constructor(): Function0<ExternalLiveData<DataResult<Voice.GetVoiceTrackDetailRsp>>> {

    override fun invoke(): ExternalLiveData<DataResult<Voice.GetVoiceTrackDetailRsp>> {
        return ExternalLiveData<DataResult<Voice.GetVoiceTrackDetailRsp>>()
    }

    companion object {

        val instance = TrackDetailLiveDataFactory()

    }

}
