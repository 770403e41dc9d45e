/*
 * Keeps the views of the voice recording panel as final, non-null fields that the constructor sets
 * once. Besides plain text and image views it holds two custom widgets, a record progress view and
 * a Lottie wave animation, which callers drive directly through these fields since this binding
 * declares no variables.
 */
package com.xiaomi.gamecenter.sdk;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.valletro.aphrodite.common.widget.SiLottieAnimationView;
import com.valletro.aphrodite.ui.user.NewPublishRecordProgressView;

/**
 * Generated base of ActivityNewpublishAudiorecordBindingImpl (activity_newpublish_audiorecord):
 * the voice recording panel that NewPublishAudioRecordActivity drives through these fields.
 */
public abstract class ActivityNewpublishAudiorecordBinding extends ViewDataBinding {
    /**
     * The image that dismisses the panel.
     */
    @NonNull
    public final ImageView closeButton;

    /**
     * The panel that slides in and out; it holds every other view here.
     */
    @NonNull
    public final LinearLayout contentLayout;

    /**
     * Text button beside rerecordButton.
     */
    @NonNull
    public final TextView finishButton;

    /**
     * Drawn inside recordLayout together with recordIcon.
     */
    @NonNull
    public final NewPublishRecordProgressView progressView;

    /**
     * The icon in the middle of the record button.
     */
    @NonNull
    public final ImageView recordIcon;

    /**
     * The record button: progressView and recordIcon.
     */
    @NonNull
    public final FrameLayout recordLayout;

    /**
     * Text button next to finishButton.
     */
    @NonNull
    public final TextView rerecordButton;

    /**
     * A text label of the panel's state.
     */
    @NonNull
    public final TextView stateText;

    /**
     * A text label for the recorded time.
     */
    @NonNull
    public final TextView timeText;

    /**
     * A SiLottieAnimationView, so it plays an animation rather than showing a fixed image.
     */
    @NonNull
    public final SiLottieAnimationView waveAnimationView;

    /**
     * ViewDataBinding takes the first three arguments; the ten views follow in field order and
     * each is stored once.
     */
    protected ActivityNewpublishAudiorecordBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView closeButton, LinearLayout contentLayout, TextView finishButton, NewPublishRecordProgressView progressView, ImageView recordIcon, FrameLayout recordLayout, TextView rerecordButton, TextView stateText, TextView timeText, SiLottieAnimationView waveAnimationView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeButton = closeButton;
        this.contentLayout = contentLayout;
        this.finishButton = finishButton;
        this.progressView = progressView;
        this.recordIcon = recordIcon;
        this.recordLayout = recordLayout;
        this.rerecordButton = rerecordButton;
        this.stateText = stateText;
        this.timeText = timeText;
        this.waveAnimationView = waveAnimationView;
    }
}
