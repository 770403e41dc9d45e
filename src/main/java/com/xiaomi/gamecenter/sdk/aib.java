/*
 * Holds the seven views of the room-entry effect page as final fields set once: the loader, the
 * buy button, the preview frame and image, the item list and two name texts. The fragment needs no
 * lookups by id.
 */
package com.xiaomi.gamecenter.sdk;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valletro.aphrodite.ui.user.AudioTrackDetailLoadingView;
import com.valletro.aphrodite.ui.widget.DressUpStoreBuyTextView;

/**
 * Generated base of FragmentDressupStoreEntereffectBindingImpl (fragment_dressup_store_entereffect):
 * the room-entry effect page of the dress-up store.
 */
public abstract class aib extends ViewDataBinding {
    // alv_load
    @NonNull
    public final AudioTrackDetailLoadingView e;

    // dtv_buy
    @NonNull
    public final DressUpStoreBuyTextView f;

    // fl_preview
    @NonNull
    public final FrameLayout g;

    // rcv_data
    @NonNull
    public final RecyclerView h;

    // sdv_pre
    @NonNull
    public final SimpleDraweeView i;

    // tv_name
    @NonNull
    public final TextView j;

    // tv_nickname
    @NonNull
    public final TextView k;

    /**
     * j and k are both TextView, so tv_name and tv_nickname swapped in the call still compile. The
     * super call stores the component, the root and the count of tracked local fields before the
     * fields are set.
     */
    protected aib(Object _bindingComponent, View _root, int _localFieldCount, AudioTrackDetailLoadingView e, DressUpStoreBuyTextView f, FrameLayout g, RecyclerView h, SimpleDraweeView i, TextView j, TextView k) {
        super(_bindingComponent, _root, _localFieldCount);
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
        this.k = k;
    }
}
