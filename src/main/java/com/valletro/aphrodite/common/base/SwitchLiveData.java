package com.valletro.aphrodite.common.base;

import androidx.lifecycle.MutableLiveData;

/** LiveData that a popup posts its results to and its host observes. */
public class SwitchLiveData<T> extends MutableLiveData<T> {
}
