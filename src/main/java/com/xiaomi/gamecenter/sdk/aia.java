/*
 * Binds the views of the chat-bubble store page to final fields once, so the fragment shows a
 * preview bubble, its text and the item list without looking views up by id.
 */
package com.xiaomi.gamecenter.sdk;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valletro.aphrodite.chat.widget.RoomMessageBubbleMessageChildLinearLayout;
import com.valletro.aphrodite.ui.user.AudioTrackDetailLoadingView;
import com.valletro.aphrodite.ui.widget.DressUpStoreBuyTextView;

/**
 * Generated base of FragmentDressupStoreBubbleBindingImpl (fragment_dressup_store_bubble): the
 * chat-bubble page of the dress-up store.
 */
public abstract class aia extends ViewDataBinding {
    // alv_load
    @NonNull
    public final AudioTrackDetailLoadingView e;

    // dtv_buy
    @NonNull
    public final DressUpStoreBuyTextView f;

    // rcv_data
    @NonNull
    public final RecyclerView g;

    // rmmcll_pre
    @NonNull
    public final RoomMessageBubbleMessageChildLinearLayout h;

    // tvName
    @NonNull
    public final TextView i;

    // tv_pre
    @NonNull
    public final TextView j;

    /**
     * i and j are both TextView, so passing tvName and tv_pre in the wrong order compiles and
     * swaps the item name with the preview text.
     */
    protected aia(Object _bindingComponent, View _root, int _localFieldCount, AudioTrackDetailLoadingView e, DressUpStoreBuyTextView f, RecyclerView g, RoomMessageBubbleMessageChildLinearLayout h, TextView i, TextView j) {
        // ViewDataBinding first keeps the component, the root and the count of tracked local
        // fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
    }
}
