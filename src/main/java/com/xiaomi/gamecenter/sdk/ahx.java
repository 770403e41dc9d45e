/*
 * Gives the voice match result screen typed access to its eighteen views, each a final field set
 * once by the constructor, so the screen code reads them directly rather than finding them by id.
 */
package com.xiaomi.gamecenter.sdk;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valletro.aphrodite.common.widget.SiLottieAnimationView;
import com.valletro.aphrodite.voicematch.widget.VoiceDataLoadingView;
import com.valletro.aphrodite.voicematch.widget.VoiceMatchLoadingView;
import com.valletro.aphrodite.voicematch.widget.VoiceVolumeCompleteView;

/**
 * Generated base of ActivityVoicematchResultBindingImpl (activity_voicematch_result): the voice
 * match result screen that VoiceResultActivity drives through these fields.
 */
public abstract class ahx extends ViewDataBinding {
    // fl_void_content
    @NonNull
    public final FrameLayout e;

    // iv_action_state
    @NonNull
    public final ImageView f;

    // iv_close
    @NonNull
    public final ImageView g;

    // ll_void_info
    @NonNull
    public final LinearLayout h;

    // rl_play
    @NonNull
    public final RelativeLayout i;

    // sav_bg_voice
    @NonNull
    public final SiLottieAnimationView j;

    // slv_bg
    @NonNull
    public final SiLottieAnimationView k;

    // sv_user_icon
    @NonNull
    public final SimpleDraweeView l;

    // tv_create
    @NonNull
    public final TextView m;

    // tv_match
    @NonNull
    public final TextView n;

    // tv_user_name
    @NonNull
    public final TextView o;

    // tv_voice_desc
    @NonNull
    public final TextView p;

    // tv_voice_like_count
    @NonNull
    public final TextView q;

    // tv_voice_like_percent
    @NonNull
    public final TextView r;

    // vcv_voice
    @NonNull
    public final VoiceVolumeCompleteView s;

    // vdlv
    @NonNull
    public final VoiceDataLoadingView t;

    // vmlv
    @NonNull
    public final VoiceMatchLoadingView u;

    // voice_anim_play
    @NonNull
    public final LottieAnimationView v;

    /**
     * The order of parameters is the order of fields e to v. Several share a type: f and g are
     * both ImageView, j and k are both SiLottieAnimationView, and m to r are six TextViews. A swap
     * between two of one type still compiles and wires, for example, the like count into the like
     * percent.
     */
    protected ahx(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout e, ImageView f, ImageView g, LinearLayout h, RelativeLayout i, SiLottieAnimationView j, SiLottieAnimationView k, SimpleDraweeView l, TextView m, TextView n, TextView o, TextView p, TextView q, TextView r, VoiceVolumeCompleteView s, VoiceDataLoadingView t, VoiceMatchLoadingView u, LottieAnimationView v) {
        // ViewDataBinding stores the component, the root and the number of observable local fields
        // before any view is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        // Every field is final, so the views cannot be replaced after construction and the binding
        // keeps pointing at the views given here.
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
        this.t = t;
        this.u = u;
        this.v = v;
    }
}
