/*
 * Exposes the six views of the avatar-frame store page as final fields set by the constructor. The
 * fragment reaches the loading view, the frame animation, the buy button, the list, the avatar and
 * the name directly.
 */
package com.xiaomi.gamecenter.sdk;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.opensource.svgaplayer.SVGAImageView;
import com.valletro.aphrodite.common.widget.AvatarView;
import com.valletro.aphrodite.ui.user.AudioTrackDetailLoadingView;
import com.valletro.aphrodite.ui.widget.DressUpStoreBuyTextView;

/**
 * Generated base of FragmentDressupStoreAvatarBindingImpl (fragment_dressup_store_avatar): the
 * avatar-frame page of the dress-up store.
 */
public abstract class ahz extends ViewDataBinding {
    // alv_load
    @NonNull
    public final AudioTrackDetailLoadingView e;

    // avatar_frame
    @NonNull
    public final SVGAImageView f;

    // dtv_buy
    @NonNull
    public final DressUpStoreBuyTextView g;

    // rcv_data
    @NonNull
    public final RecyclerView h;

    // sdv_avatar
    @NonNull
    public final AvatarView i;

    // tv_name
    @NonNull
    public final TextView j;

    /**
     * Each parameter lands in the field of the same letter. ViewDataBinding first records the
     * component, the root and the count of observable local fields.
     */
    protected ahz(Object _bindingComponent, View _root, int _localFieldCount, AudioTrackDetailLoadingView e, SVGAImageView f, DressUpStoreBuyTextView g, RecyclerView h, AvatarView i, TextView j) {
        super(_bindingComponent, _root, _localFieldCount);
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
    }
}
