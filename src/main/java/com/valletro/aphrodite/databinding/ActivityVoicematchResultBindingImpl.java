/*
 * Gives typed access to the views of the voice match result screen without any data expressions.
 * The public constructor has mapBindings place each view whose id appears in sViewsWithIds into a
 * 19-slot array, with the root at slot 0. The private constructor casts those slots and forwards
 * them to the superclass, then keeps the root and schedules a first pass. The state shared between
 * methods is mDirtyFlags, read and written only inside synchronized blocks. invalidateAll sets it,
 * executeBindings clears it, and hasPendingBindings tests it.
 */
package com.valletro.aphrodite.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.widget.SiLottieAnimationView;
import com.valletro.aphrodite.common.widget.immerselayout.ImmerseFrameLayout;
import com.valletro.aphrodite.voicematch.widget.VoiceDataLoadingView;
import com.valletro.aphrodite.voicematch.widget.VoiceMatchLoadingView;
import com.valletro.aphrodite.voicematch.widget.VoiceVolumeCompleteView;
import com.xiaomi.gamecenter.sdk.ahx;
import androidx.databinding.DataBindingComponent;

public class ActivityVoicematchResultBindingImpl extends ahx {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts as -1, all bits set, so the binding is pending before the constructor's invalidateAll
     * resets it to 0x1.
     */
    private long mDirtyFlags = -1;

    /**
     * The root view is stored here with the layout's top-level type and is not passed to the
     * superclass.
     */
    private final ImmerseFrameLayout mRootView;

    static {
        sIncludes = null;
        // Keys are view ids and values are array slots; two R classes supply the ids, and each
        // value must match an id in the inflated layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.slv_bg, 1);
        sViewsWithIds.put(R.id.fl_void_content, 2);
        sViewsWithIds.put(R.id.ll_void_info, 3);
        sViewsWithIds.put(R.id.sv_user_icon, 4);
        sViewsWithIds.put(R.id.tv_user_name, 5);
        sViewsWithIds.put(R.id.tv_voice_desc, 6);
        sViewsWithIds.put(com.valletro.heyyhi.R.id.sav_bg_voice, 7);
        sViewsWithIds.put(com.valletro.heyyhi.R.id.vcv_voice, 8);
        sViewsWithIds.put(com.valletro.heyyhi.R.id.rl_play, 9);
        sViewsWithIds.put(com.valletro.heyyhi.R.id.voice_anim_play, 10);
        sViewsWithIds.put(com.valletro.heyyhi.R.id.iv_action_state, 11);
        sViewsWithIds.put(com.valletro.heyyhi.R.id.tv_voice_like_count, 12);
        sViewsWithIds.put(com.valletro.heyyhi.R.id.tv_voice_like_percent, 13);
        sViewsWithIds.put(R.id.tv_match, 14);
        sViewsWithIds.put(com.valletro.heyyhi.R.id.tv_create, 15);
        sViewsWithIds.put(com.valletro.heyyhi.R.id.vdlv, 16);
        sViewsWithIds.put(com.valletro.heyyhi.R.id.vmlv, 17);
        sViewsWithIds.put(com.valletro.heyyhi.R.id.iv_close, 18);
    }

    public ActivityVoicematchResultBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 19 slots cover eighteen ids plus the root. For example, iv_close maps to 18, so
        // bindings[18] becomes the second ImageView argument.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes,
                sViewsWithIds));
    }
    private ActivityVoicematchResultBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order. Slots 7 and 1 are both
        // SiLottieAnimationView, so swapping them would compile and run with the two views
        // crossed.
        super(bindingComponent, root, 0
                , (FrameLayout) bindings[2]
                , (ImageView) bindings[11]
                , (ImageView) bindings[18]
                , (LinearLayout) bindings[3]
                , (RelativeLayout) bindings[9]
                , (SiLottieAnimationView) bindings[7]
                , (SiLottieAnimationView) bindings[1]
                , (SimpleDraweeView) bindings[4]
                , (TextView) bindings[15]
                , (TextView) bindings[14]
                , (TextView) bindings[5]
                , (TextView) bindings[6]
                , (TextView) bindings[12]
                , (TextView) bindings[13]
                , (VoiceVolumeCompleteView) bindings[8]
                , (VoiceDataLoadingView) bindings[16]
                , (VoiceMatchLoadingView) bindings[17]
                , (LottieAnimationView) bindings[10]
                );
        // Slot 0 is the inflated root, so this cast requires the top-level element to be an
        // ImmerseFrameLayout.
        this.mRootView = (ImmerseFrameLayout) bindings[0];
        this.mRootView.setTag(null);

        // Attaches this binding to the root so callers can retrieve it from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Issued after the lock is released; it schedules the pass that ends in executeBindings.
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag, including the initial -1, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    // No observed fields in this layout, so nothing ever changes.
    @Override
    public final boolean onFieldChange(int localFieldId, Object dummyOldObject, int fieldId) {
        return false;
    }

    // The layout has no bound expressions; only the dirty flags are cleared.
    @Override
    public final void executeBindings() {
        synchronized(this) {
            // From here no rebind is pending until invalidateAll is called again.
            mDirtyFlags = 0;
        }
    }
}
