/*
 * Supplies a new MutableLiveData<Boolean>, holding no value yet, on every call through its single
 * shared instance.
 */
package com.valletro.aphrodite.ui.audiotrackcenter

import androidx.lifecycle.MutableLiveData

internal class CountLiveDataFactory private constructor(): Function0<MutableLiveData<Boolean>> {

    override fun invoke(): MutableLiveData<Boolean> {
        return MutableLiveData<Boolean>()
    }

    companion object {

        val instance = CountLiveDataFactory()

    }

}
