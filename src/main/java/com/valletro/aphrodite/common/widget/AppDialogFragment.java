/*
 * Shows a centered confirmation dialog on BaseDialogFragment, with the same structure as the
 * bottom variant. The Builder stores the title, description and button texts in the arguments and
 * passes the listeners and an optional content view directly. onCreate restores the texts, and
 * onViewCreated finds the views, hooks up the buttons, fills them through updateView and attaches
 * a content view parked before inflation. A button click is reported to its own listener and then
 * to the base class listener; with neither present, the dialog dismisses itself. Unlike the bottom
 * variant, its Builder gives both buttons default texts.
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

public class AppDialogFragment extends BaseDialogFragment {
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
     * Caller callbacks for each button, kept only in fields and released in onDestroy.
     */
    private OnDialogClickListener onPositiveClick;
    private OnDialogClickListener onNegativeClick;

    /**
     * This is public so that the framework can recreate the fragment; use Builder, which always
     * sets the arguments.
     */
    public AppDialogFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied only on a first creation: a centered pop animation, a fixed width value of 300f
        // instead of full width, wrapped height and a stronger dim of 0.7. No gravity is set here.
        if (savedInstanceState == null) {
            setAnimationStyle(R.style.DialogPopCenter);
            setWidth(300f);
            setWrapHeight();
            setDimAmount(0.7f);
        }
        // A missing key and a key the Builder stored as null both come back as the empty default,
        // so updateView never sees null from here.
        if (getArguments() != null) {
            title = getArguments().getString(KEY_TITLE, "");
            desc = getArguments().getString(KEY_DESC, "");
            positiveText = getArguments().getString(KEY_POSITIVE_TEXT, "");
            negativeText = getArguments().getString(KEY_NEGATIVE_TEXT, "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_app, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvDesc = view.findViewById(R.id.tvContent);
        btnPositive = view.findViewById(R.id.btnPositive);
        btnNegative = view.findViewById(R.id.btnNegative);
        containerContent = view.findViewById(R.id.containerContent);
        // Own listener first, then the base class listener, each receiving BUTTON_NEGATIVE and the
        // request id.
        btnNegative.setOnClickListener((v) -> {
            if (onNegativeClick != null) {
                onNegativeClick.onClick(AppDialogFragment.this, DialogInterface.BUTTON_NEGATIVE, getRequestId());
            }
            OnDialogClickListener dialogClickListener = getDialogClickListener();
            if (dialogClickListener != null) {
                dialogClickListener.onClick(
                        AppDialogFragment.this,
                        DialogInterface.BUTTON_NEGATIVE,
                        getRequestId()
                );
            }
            // Self-dismissal is the fallback only when nobody is listening; any listener takes
            // over closing the dialog.
            if (onNegativeClick == null && dialogClickListener == null) {
                dismissAllowingStateLoss();
            }
        });
        // Mirrors the negative button with BUTTON_POSITIVE.
        btnPositive.setOnClickListener((v) -> {
            if (onPositiveClick != null) {
                onPositiveClick.onClick(AppDialogFragment.this, DialogInterface.BUTTON_POSITIVE, getRequestId());
            }
            OnDialogClickListener dialogClickListener = getDialogClickListener();
            if (dialogClickListener != null) {
                dialogClickListener.onClick(
                        AppDialogFragment.this,
                        DialogInterface.BUTTON_POSITIVE,
                        getRequestId()
                );
            }
            if (onPositiveClick == null && dialogClickListener == null) {
                dismissAllowingStateLoss();
            }
        });
        // Runs after the views are bound; the content view is attached last because
        // containerContent became available just above.
        updateView();
        setContentView(contentView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Example: the Builder passes an inflated, unparented view while containerContent is still
     * null, so the view is kept in contentView. onViewCreated calls this method again; the view
     * still has no parent and no window, so the container is shown and the view added. A view
     * already inside another parent instead leaves the container hidden. A null view changes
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
     * Null or empty text hides the matching view; otherwise the text is set and the view shown.
     * With the Builder's defaults, both buttons appear unless overridden.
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
        // Drops the references to the caller listeners once the fragment is destroyed.
        onPositiveClick = null;
        onNegativeClick = null;
    }

    public static class Builder {
        private String title;
        private String desc;
        /**
         * Default button texts mean a Builder used without setPositiveText or setNegativeText
         * still shows both buttons; passing null or an empty string hides that button.
         */
        private String positiveText = "确定";
        private String negativeText = "取消";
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
         * Only the four texts survive in the arguments. The listeners and content view go straight
         * to this instance, and setContentView merely parks the view because no layout exists yet.
         */
        public AppDialogFragment build() {
            AppDialogFragment dialog = new AppDialogFragment();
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
