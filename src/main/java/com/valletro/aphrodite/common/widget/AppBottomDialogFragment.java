/*
 * Shows a confirmation dialog anchored to the bottom of the screen, built on BaseDialogFragment,
 * with an optional title, description, positive and negative buttons and an extra content view.
 * The Builder puts the four texts into the fragment arguments and hands the listeners and content
 * view directly to the new instance. onCreate reads the texts back. onViewCreated finds the views,
 * wires both buttons, applies the texts through updateView and then attaches any content view that
 * was handed over earlier. Each button click goes first to its own listener, then to the base
 * class's dialog click listener, and the dialog dismisses itself only when neither listener
 * exists.
 */
package com.valletro.aphrodite.common.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valletro.aphrodite.common.R;
import com.zyyoona7.cozydfrag.callback.OnDialogClickListener;
import com.zyyoona7.cozydfrag.base.BaseDialogFragment;

public class AppBottomDialogFragment extends BaseDialogFragment {
    private static final String KEY_TITLE = "title";
    private static final String KEY_DESC = "desc";
    private static final String KEY_POSITIVE_TEXT = "positive_text";
    private static final String KEY_NEGATIVE_TEXT = "negative_text";

    private String title;
    private String desc;
    private String positiveText;
    private String negativeText;
    private TextView tvTitle;
    private TextView tvDesc;
    private TextView btnPositive;
    private TextView btnNegative;
    private FrameLayout containerContent;
    // content view handed over before the layout exists
    private View contentView;

    /**
     * Per-button callbacks set by the Builder or the setters. They are not stored in the
     * arguments, so only the instance that received them has them, and onDestroy clears them.
     */
    private OnDialogClickListener onPositiveClick;
    private OnDialogClickListener onNegativeClick;

    /**
     * This is public so that the fragment manager can recreate the fragment. Create new instances
     * through Builder, which always sets the arguments.
     */
    public AppBottomDialogFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window setup (pop animation, full width, wrapped height, bottom gravity, dim 0.3)
        // runs only on a first creation; when savedInstanceState is present this branch is
        // skipped.
        if (savedInstanceState == null) {
            setAnimationStyle(R.style.DialogPopBottom);
            setMatchWidth();
            setWrapHeight();
            setBottomGravity();
            setDimAmount(0.3f);
        }
        // Bundle.getString with a default also returns the default when the Builder stored null,
        // so after this block each text field is non-null. For example, a title never set on the
        // Builder becomes an empty string, and updateView then hides tvTitle.
        if (getArguments() != null) {
            title = getArguments().getString(KEY_TITLE, "");
            desc = getArguments().getString(KEY_DESC, "");
            positiveText = getArguments().getString(KEY_POSITIVE_TEXT, "");
            negativeText = getArguments().getString(KEY_NEGATIVE_TEXT, "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_app_bottom, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvDesc = view.findViewById(R.id.tvContent);
        btnPositive = view.findViewById(R.id.btnPositive);
        btnNegative = view.findViewById(R.id.btnNegative);
        containerContent = view.findViewById(R.id.containerContent);
        // Negative clicks go to the dialog's own listener first and then to the base class
        // listener, both with BUTTON_NEGATIVE and the request id; if either listener exists,
        // closing the dialog is left to it.
        btnNegative.setOnClickListener((v) -> {
            if (onNegativeClick != null) {
                onNegativeClick.onClick(AppBottomDialogFragment.this, DialogInterface.BUTTON_NEGATIVE, getRequestId());
            }
            OnDialogClickListener dialogClickListener = getDialogClickListener();
            if (dialogClickListener != null) {
                dialogClickListener.onClick(
                        AppBottomDialogFragment.this,
                        DialogInterface.BUTTON_NEGATIVE,
                        getRequestId()
                );
            }
            // The dialog dismisses itself only when no listener at all is present, so a caller
            // that registers one must dismiss the dialog itself.
            if (onNegativeClick == null && dialogClickListener == null) {
                dismissAllowingStateLoss();
            }
        });
        // Same sequence as the negative button, reporting BUTTON_POSITIVE.
        btnPositive.setOnClickListener((v) -> {
            if (onPositiveClick != null) {
                onPositiveClick.onClick(AppBottomDialogFragment.this, DialogInterface.BUTTON_POSITIVE, getRequestId());
            }
            OnDialogClickListener dialogClickListener = getDialogClickListener();
            if (dialogClickListener != null) {
                dialogClickListener.onClick(
                        AppBottomDialogFragment.this,
                        DialogInterface.BUTTON_POSITIVE,
                        getRequestId()
                );
            }
            if (onPositiveClick == null && dialogClickListener == null) {
                dismissAllowingStateLoss();
            }
        });
        // The texts are applied before the content view, and the content view is attached here
        // because containerContent is non-null only from this point. A view given earlier through
        // the Builder was parked in contentView until now.
        updateView();
        setContentView(contentView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Before the layout exists this only stores the view. Afterwards it adds a view that has no
     * parent and is not attached to a window into containerContent at full width and wrapped
     * height; any other view leaves the container hidden and is not added. A null view changes
     * nothing.
     */
    public void setContentView(View view) {
        if (view == null) {
            return;
        }
        if (containerContent == null) {
            // attached once the layout has been inflated
            contentView = view;
            return;
        }
        if (view.getParent() == null && !view.isAttachedToWindow()) {
            containerContent.setVisibility(View.VISIBLE);
            containerContent.addView(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        } else {
            containerContent.setVisibility(View.GONE);
        }
    }

    public void setOnNegativeClickListener(OnDialogClickListener onNegativeClick) {
        this.onNegativeClick = onNegativeClick;
    }

    public void setOnPositiveClickListener(OnDialogClickListener onPositiveClick) {
        this.onPositiveClick = onPositiveClick;
    }

    /**
     * Each of the four texts controls its own view: null or empty hides the view, and anything
     * else sets the text and shows it. This Builder has no default button texts, so a dialog built
     * without setPositiveText or setNegativeText shows neither button.
     */
    private void updateView() {
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(positiveText)) {
            btnPositive.setVisibility(View.GONE);
        } else {
            btnPositive.setText(positiveText);
            btnPositive.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(negativeText)) {
            btnNegative.setVisibility(View.GONE);
        } else {
            btnNegative.setText(negativeText);
            btnNegative.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(desc)) {
            tvDesc.setVisibility(View.GONE);
        } else {
            tvDesc.setText(desc);
            tvDesc.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the caller-supplied listeners when the fragment is destroyed; the base class
        // listener is not touched here.
        onPositiveClick = null;
        onNegativeClick = null;
    }

    /**
     * Collects the settings for one dialog; texts left unset stay null and end up hidden.
     */
    public static class Builder {
        private String title;
        private String desc;
        private String positiveText;
        private String negativeText;
        private View contentView;

        private OnDialogClickListener onPositiveClick;
        private OnDialogClickListener onNegativeClick;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setOnPositiveClickListener(OnDialogClickListener onPositiveClick) {
            this.onPositiveClick = onPositiveClick;
            return this;
        }

        public Builder setOnNegativeClickListener(OnDialogClickListener onNegativeClick) {
            this.onNegativeClick = onNegativeClick;
            return this;
        }

        /**
         * Only the four strings go into the arguments, while the listeners and content view are
         * passed to the instance directly. A fragment recreated by the framework from its
         * arguments therefore gets the texts back but not these. setContentView here only stores
         * the view, since the layout is not inflated yet.
         */
        public AppBottomDialogFragment build() {
            AppBottomDialogFragment dialog = new AppBottomDialogFragment();
            Bundle args = new Bundle();
            args.putString(KEY_TITLE, title);
            args.putString(KEY_DESC, desc);
            args.putString(KEY_POSITIVE_TEXT, positiveText);
            args.putString(KEY_NEGATIVE_TEXT, negativeText);
            dialog.setArguments(args);
            dialog.setOnNegativeClickListener(onNegativeClick);
            dialog.setOnPositiveClickListener(onPositiveClick);
            dialog.setContentView(contentView);
            return dialog;
        }
    }
}
