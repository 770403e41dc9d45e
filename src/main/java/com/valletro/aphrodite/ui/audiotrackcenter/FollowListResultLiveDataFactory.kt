/*
 * Acts as a no-argument function that builds a new MutableLiveData for DataResult-wrapped
 * GetVoiceTrackFollowListRsp values, so every invocation hands back a separate holder with no
 * value yet.
 */
package com.valletro.aphrodite.ui.audiotrackcenter

import androidx.lifecycle.MutableLiveData
import com.aphrodite.model.pb.Voice
import com.valletro.aphrodite.common.base.viewmodel.DataResult

internal class FollowListResultLiveDataFactory private constructor(): Function0<MutableLiveData<DataResult<Voice.GetVoiceTrackFollowListRsp>>> {

    override fun invoke(): MutableLiveData<DataResult<Voice.GetVoiceTrackFollowListRsp>> {
        return MutableLiveData<DataResult<Voice.GetVoiceTrackFollowListRsp>>()
    }

    companion object {

        val instance = FollowListResultLiveDataFactory()

    }

}
