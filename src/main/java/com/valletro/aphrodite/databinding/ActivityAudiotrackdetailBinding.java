package com.valletro.aphrodite.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Generated base of ActivityAudiotrackdetailBindingImpl (activity_audiotrackdetail): the detail screen of an audio track post. No code reads a view of it through the
 * binding, so it has no view fields.
 */
public abstract class ActivityAudiotrackdetailBinding extends ViewDataBinding {
    /**
     * _localFieldCount is the number of observable fields the binding watches; the Impl passes 0.
     */
    protected ActivityAudiotrackdetailBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
