/*
 * Builds a new MutableLiveData for DataResult<Voice.GetVoiceTrackListRspV2> on every invocation,
 * with no value set, so each caller gets its own holder from the one shared instance.
 */
package com.valletro.aphrodite.ui.audiotrackcenter

import androidx.lifecycle.MutableLiveData
import com.aphrodite.model.pb.Voice
import com.valletro.aphrodite.common.base.viewmodel.DataResult

internal class TrackListResultLiveDataFactory private constructor(): Function0<MutableLiveData<DataResult<Voice.GetVoiceTrackListRspV2>>> {

    override fun invoke(): MutableLiveData<DataResult<Voice.GetVoiceTrackListRspV2>> {
        return MutableLiveData<DataResult<Voice.GetVoiceTrackListRspV2>>()
    }

    companion object {

        val instance = TrackListResultLiveDataFactory()

    }

}
