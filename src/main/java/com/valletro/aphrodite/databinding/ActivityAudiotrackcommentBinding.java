package com.valletro.aphrodite.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Generated base of ActivityAudiotrackcommentBindingImpl (activity_audiotrackcomment): the comment screen of an audio track post. No code reads a view of it through the
 * binding, so it has no view fields.
 */
public abstract class ActivityAudiotrackcommentBinding extends ViewDataBinding {
    protected ActivityAudiotrackcommentBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        // _localFieldCount is passed through; the Impl gives 0, as the layout observes nothing.
        super(_bindingComponent, _root, _localFieldCount);
    }
}
