/*
 * Returns a separate MutableLiveData<Boolean> with no value on each invoke, reached only through
 * the companion instance.
 */
package com.valletro.aphrodite.ui.audiotrackcenter

import androidx.lifecycle.MutableLiveData

internal class StatusLiveDataFactory private constructor(): Function0<MutableLiveData<Boolean>> {

    override fun invoke(): MutableLiveData<Boolean> {
        return MutableLiveData<Boolean>()
    }

    companion object {

        val instance = StatusLiveDataFactory()

    }

}
