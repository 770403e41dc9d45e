/*
 * Keeps the five views of the mount page as final fields assigned once, so the fragment drives the
 * loader, the buy button, the list, the mount animation and the name without findViewById.
 */
package com.xiaomi.gamecenter.sdk;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.opensource.svgaplayer.SVGAImageView;
import com.valletro.aphrodite.ui.user.AudioTrackDetailLoadingView;
import com.valletro.aphrodite.ui.widget.DressUpStoreBuyTextView;

/**
 * Generated base of FragmentDressupStoreMountBindingImpl (fragment_dressup_store_mount): the mount
 * page of the dress-up store.
 */
public abstract class aic extends ViewDataBinding {
    // alv_load
    @NonNull
    public final AudioTrackDetailLoadingView e;

    // dtv_buy
    @NonNull
    public final DressUpStoreBuyTextView f;

    // rcv_data
    @NonNull
    public final RecyclerView g;

    // svg_mount
    @NonNull
    public final SVGAImageView h;

    // tv_name
    @NonNull
    public final TextView i;

    /**
     * Parameters map one to one onto fields e to i. The super call records the component, the root
     * and the count of observable local fields, and because the fields are final these views never
     * change afterwards.
     */
    protected aic(Object _bindingComponent, View _root, int _localFieldCount, AudioTrackDetailLoadingView e, DressUpStoreBuyTextView f, RecyclerView g, SVGAImageView h, TextView i) {
        super(_bindingComponent, _root, _localFieldCount);
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
    }
}
