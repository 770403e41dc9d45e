package com.valletro.aphrodite.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Generated base of ActivityNewpublishAudioBindingImpl (activity_newpublish_audio): the new audio post screen. No code reads a view of it through the
 * binding, so it has no view fields.
 */
public abstract class ActivityNewpublishAudioBinding extends ViewDataBinding {
    /**
     * _localFieldCount is the number of observable fields the binding watches; the Impl passes 0.
     */
    protected ActivityNewpublishAudioBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
