/*
 * Creates a new MutableLiveData of DataResult<Long>, with no value set, each time it is invoked as
 * a Function0.
 */
package com.valletro.aphrodite.ui.audiotrackcenter

import androidx.lifecycle.MutableLiveData
import com.valletro.aphrodite.common.base.viewmodel.DataResult

internal class DataResultLiveDataFactory private constructor(): Function0<MutableLiveData<DataResult<Long>>> {

    override fun invoke(): MutableLiveData<DataResult<Long>> {
        return MutableLiveData<DataResult<Long>>()
    }

    companion object {

        /**
         * Sole instance, since the private constructor allows no others.
         */
        val instance = DataResultLiveDataFactory()

    }

}
