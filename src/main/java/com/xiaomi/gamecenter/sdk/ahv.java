/*
 * Holds each view of the publishing form as a final field, so screen code reaches the widgets
 * directly instead of looking each one up by id; the subclass finds the views and hands them all
 * to the constructor once.
 */
package com.xiaomi.gamecenter.sdk;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kyleduo.switchbutton.SwitchButton;
import com.valletro.aphrodite.common.widget.textmatcher.widget.MatcherEditText;

/**
 * Generated base of ActivityPublishAudioTrackBindingImpl (activity_publish_audio_track): the
 * audio-post publishing form.
 */
public abstract class ahv extends ViewDataBinding {
    // audioTrackSdv
    @NonNull
    public final SimpleDraweeView e;

    // editText
    @NonNull
    public final MatcherEditText f;

    // ivBack
    @NonNull
    public final ImageView g;

    // locationGuideTv
    @NonNull
    public final TextView h;

    // locationTv
    @NonNull
    public final TextView i;

    // publishTv
    @NonNull
    public final TextView j;

    // scLocation
    @NonNull
    public final SwitchButton k;

    // scVisible
    @NonNull
    public final SwitchButton l;

    // searchOtherGroup
    @NonNull
    public final Group m;

    // statusView
    @NonNull
    public final View n;

    // toolbar
    @NonNull
    public final FrameLayout o;

    // topicRvDefault
    @NonNull
    public final RecyclerView p;

    // topicRvSearch
    @NonNull
    public final RecyclerView q;

    // topicTv
    @NonNull
    public final TextView r;

    // visibleTv
    @NonNull
    public final TextView s;

    /**
     * The parameters come in the same order as the fields e to s. Several share a type: k and l
     * are both SwitchButton, p and q are both RecyclerView, and five are TextView. Swapping two of
     * one type still compiles but binds the wrong widget.
     */
    protected ahv(Object _bindingComponent, View _root, int _localFieldCount, SimpleDraweeView e, MatcherEditText f, ImageView g, TextView h, TextView i, TextView j, SwitchButton k, SwitchButton l, Group m, View n, FrameLayout o, RecyclerView p, RecyclerView q, TextView r, TextView s) {
        // ViewDataBinding keeps the binding component, the root view and the count of observable
        // local fields it will track.
        super(_bindingComponent, _root, _localFieldCount);
        // The fields are final, so this is their only assignment.
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
        this.k = k;
        this.l = l;
        this.m = m;
        this.n = n;
        this.o = o;
        this.p = p;
        this.q = q;
        this.r = r;
        this.s = s;
    }
}
