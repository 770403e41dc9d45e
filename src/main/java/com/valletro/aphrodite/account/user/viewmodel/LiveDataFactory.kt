/*
 * Acts as a no-argument function that hands out a fresh, empty MutableLiveData holder for voice
 * match results on each call.
 */
package com.valletro.aphrodite.account.user.viewmodel

import androidx.lifecycle.MutableLiveData
import com.aphrodite.model.pb.Voice
import com.valletro.aphrodite.common.base.viewmodel.DataResult

internal object LiveDataFactory : () -> MutableLiveData<DataResult<Voice.VoiceMatchInfo>> {
    override fun invoke(): MutableLiveData<DataResult<Voice.VoiceMatchInfo>> {
        // A new holder per call means callers never share state, and it starts with no value set.
        return MutableLiveData<DataResult<Voice.VoiceMatchInfo>>()
    }
}
