/*
 * Gives code direct references to one blind-date seat's views and declares the setters through
 * which its state reaches the layout. The thirteen views are final fields filled once by the
 * constructor; the six state fields are protected and nullable, start out null, and are left for
 * the subclass's setters to fill.
 */
package com.xiaomi.gamecenter.sdk;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.aphrodite.model.pb.RoomSense;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valletro.aphrodite.common.widget.AvatarView;
import com.valletro.aphrodite.common.widget.SiLottieAnimationView;
import com.valletro.aphrodite.common.widget.textview.MoGradualChangeTextView;

/**
 * Binding of one seat of the blind-date room: its avatar, lock, number and choice views, and the
 * six variables that style them (selected, pickCount, choiceState, datingStep, seatIndex, locked).
 */
public abstract class LayoutBinddateSeatlayoutItemBinding extends ViewDataBinding {
    /**
     * All view fields are non-null and final; the constructor takes them in exactly this order, so
     * adding or removing a view means changing the field list and the constructor signature
     * together.
     */
    @NonNull
    public final LinearLayout seatChoiceLayout;

    @NonNull
    public final ImageView seatBechoice;

    /**
     * seatEmojiView and seatHeadCap are Fresco drawee views, so they are filled by image URI and
     * loaded asynchronously by Fresco.
     */
    @NonNull
    public final SimpleDraweeView seatEmojiView;

    @NonNull
    public final SimpleDraweeView seatHeadCap;

    @NonNull
    public final AvatarView seatAvatarView;

    @NonNull
    public final FrameLayout seatRootLayout;

    @NonNull
    public final ImageView seatLockStatusBtn;

    @NonNull
    public final ImageView seatLockView;

    @NonNull
    public final SiLottieAnimationView seatSpeakSdv;

    @NonNull
    public final ImageView seatVoiceIv;

    @NonNull
    public final TextView seatNumberText;

    @NonNull
    public final MoGradualChangeTextView tvName;

    @NonNull
    public final TextView seatLockText;

    /**
     * The six state fields use boxed types, so before a setter runs the layout sees null rather
     * than false or zero and must treat null as unset.
     */
    @Nullable
    protected Boolean mSelected;

    @Nullable
    protected Long mPickCount;

    @Nullable
    protected Integer mChoiceState;

    @Nullable
    protected RoomSense.DatingStep mDatingStep;

    @Nullable
    protected Integer mSeatIndex;

    @Nullable
    protected Boolean mLocked;

    /**
     * A subclass passes views already found in the inflated root; _localFieldCount goes unchanged
     * to ViewDataBinding.
     */
    protected LayoutBinddateSeatlayoutItemBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout seatChoiceLayout, ImageView seatBechoice, SimpleDraweeView seatEmojiView, SimpleDraweeView seatHeadCap, AvatarView seatAvatarView, FrameLayout seatRootLayout, ImageView seatLockStatusBtn, ImageView seatLockView, SiLottieAnimationView seatSpeakSdv, ImageView seatVoiceIv, TextView seatNumberText, MoGradualChangeTextView tvName, TextView seatLockText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.seatChoiceLayout = seatChoiceLayout;
        this.seatBechoice = seatBechoice;
        this.seatEmojiView = seatEmojiView;
        this.seatHeadCap = seatHeadCap;
        this.seatAvatarView = seatAvatarView;
        this.seatRootLayout = seatRootLayout;
        this.seatLockStatusBtn = seatLockStatusBtn;
        this.seatLockView = seatLockView;
        this.seatSpeakSdv = seatSpeakSdv;
        this.seatVoiceIv = seatVoiceIv;
        this.seatNumberText = seatNumberText;
        this.tvName = tvName;
        this.seatLockText = seatLockText;
    }

    /**
     * The six setters are abstract here, so what a value change redraws is decided by the
     * subclass, not by this class.
     */
    public abstract void setSelected(@Nullable Boolean selected);

    public abstract void setPickCount(@Nullable Long pickCount);

    public abstract void setChoiceState(@Nullable Integer choiceState);

    public abstract void setDatingStep(@Nullable RoomSense.DatingStep datingStep);

    public abstract void setSeatIndex(@Nullable Integer seatIndex);

    public abstract void setLocked(@Nullable Boolean locked);
}
