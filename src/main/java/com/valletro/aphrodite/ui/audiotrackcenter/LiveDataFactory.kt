/*
 * Builds a new MutableLiveData<Boolean> per call, starting with no value, through one shared
 * companion instance.
 */
package com.valletro.aphrodite.ui.audiotrackcenter

import androidx.lifecycle.MutableLiveData

internal class LiveDataFactory private constructor(): Function0<MutableLiveData<Boolean>> {

    override fun invoke(): MutableLiveData<Boolean> {
        return MutableLiveData<Boolean>()
    }

    companion object {

        val instance = LiveDataFactory()

    }

}
