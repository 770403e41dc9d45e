/*
 * Hands out a new MutableLiveData for DataResult<Voice.LikeVoiceTrackRsp> on each invoke, through
 * one companion instance, since the constructor is private.
 */
package com.valletro.aphrodite.ui.audiotrackcenter

import androidx.lifecycle.MutableLiveData
import com.aphrodite.model.pb.Voice
import com.valletro.aphrodite.common.base.viewmodel.DataResult

internal class LikeResultLiveDataFactory private constructor(): Function0<MutableLiveData<DataResult<Voice.LikeVoiceTrackRsp>>> {

    /**
     * Nothing is cached, so two calls never return the same holder.
     */
    override fun invoke(): MutableLiveData<DataResult<Voice.LikeVoiceTrackRsp>> {
        return MutableLiveData<DataResult<Voice.LikeVoiceTrackRsp>>()
    }

    companion object {

        val instance = LikeResultLiveDataFactory()

    }

}
