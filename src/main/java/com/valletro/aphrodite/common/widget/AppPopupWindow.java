/*
 * Wraps an InterceptPopupWindow that fills the screen and shows a dialog-style panel with a title,
 * an optional description, positive and negative buttons, an optional appeal link and an optional
 * extra content view. The constructor inflates the layout once and keeps references to its views.
 * The setters only store values, and updateView copies them onto the views each time one of the
 * showAtLocation overloads runs, so changes take effect on the next show. isShowing is set by the
 * show methods and cleared by the popup's dismiss listener, and the intercept callback uses it
 * together with isAllowCancel to decide whether a dismissal request is consumed. reset clears the
 * stored texts, listeners and content container so that one instance can be reused.
 */
package com.valletro.aphrodite.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valletro.aphrodite.common.R;
import androidx.core.content.ContextCompat;

public class AppPopupWindow {

    private Context context;

    private InterceptPopupWindow mPopupWindow;
    private FrameLayout rlBottom;

    private Boolean isAllowCancel = true; // 是否允许返回键 点击blank关闭 默认true
    private Boolean isShowing = false; // 是否正在show 默认false
    private Boolean isDismissing = false; // 是否正在dismiss 默认false
    private Boolean isShowAppeal = false; // 是否显示 申诉

    private String title;
    private SpannableString spannableTitle;
    private String desc;
    private String positiveText;
    private String negativeText;
    private View.OnClickListener onPositiveClick;
    private View.OnClickListener onNegativeClick;
    private View.OnClickListener onAppealClick;
    private View contentView;

    private TextView tvTitle;
    private TextView tvDesc;
    private TextView tvAppeal;
    private TextView btnPositive;
    private TextView btnNegative;
    private View blank;
    private View content;
    private FrameLayout containerContent;

    /**
     * A null context leaves mPopupWindow null, which makes both showAtLocation overloads and
     * dismiss do nothing.
     */
    public AppPopupWindow(Context context) {
        this.context = context;
        mPopupWindow = createPopup(context);
    }

    private InterceptPopupWindow createPopup(Context context) {
        if (context == null) {
            return null;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.layout_popup, null);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvDesc = view.findViewById(R.id.tvContent);
        btnPositive = view.findViewById(R.id.btnPositive);
        btnNegative = view.findViewById(R.id.btnNegative);
        content = view.findViewById(R.id.layoutContent);
        containerContent = view.findViewById(R.id.containerContent);
        rlBottom = view.findViewById(R.id.rlBottom);
        tvAppeal = view.findViewById(R.id.tvAppeal);
        // Default handlers: the negative button and the blank area around the panel both dismiss
        // the popup. updateView may replace the first one and remove the second.
        btnNegative.setOnClickListener((v) -> dismiss());
        blank = view.findViewById(R.id.viewBlank);
        blank.setOnClickListener((v) -> dismiss());
        view.setFocusable(true);
        InterceptPopupWindow popupWindow = new InterceptPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // With clipping disabled, the full-screen popup may extend beyond the screen bounds.
        popupWindow.setClippingEnabled(false);
        // Clearing the flag here keeps the intercept check below in step with the actual window
        // state.
        popupWindow.setOnDismissListener(() -> isShowing = false);
        // While the popup is marked as showing, the callback returns true and calls dismiss() only
        // if cancelling is allowed, so with isAllowCancel false the request is swallowed and the
        // popup stays. When the popup is not showing, the callback returns false.
        popupWindow.setOnInterceptDismiss(() -> {
            if (isShowing) {
                if (isAllowCancel) {
                    dismiss();
                }
                return true;
            } else {
                return false;
            }
        });
        mPopupWindow = popupWindow;
        return mPopupWindow;
    }

    public void setAllowCancel(boolean allowCancel) {
        this.isAllowCancel = allowCancel;
    }

    public Boolean isAllowCancel() {
        return this.isAllowCancel;
    }

    /**
     * A plain title also discards any spannable title, so it becomes the one shown.
     */
    public void setTitle(String title) {
        this.title = title;
        this.spannableTitle = null;
    }

    public void setTitle(SpannableString spannableTitle) {
        this.spannableTitle = spannableTitle;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setOnPositiveClick(View.OnClickListener onPositiveClick) {
        this.onPositiveClick = onPositiveClick;
    }

    public void setOnNegativeClick(View.OnClickListener onNegativeClick) {
        this.onNegativeClick = onNegativeClick;
    }

    public void setOnAppealClick(View.OnClickListener onAppealClick) {
        this.onAppealClick = onAppealClick;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through the stored context.
     */
    public void setDescTextColor(int color) {
        tvDesc.setTextColor(ContextCompat.getColor(context, color));
    }

    public void setDescTextSize(int dimenRes) {
        // getDimension already returns pixels scaled for the display, so the size is applied with
        // COMPLEX_UNIT_PX to avoid scaling twice. For example, a 14sp dimension at a scaled
        // density of 3 becomes 42 px.
        tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(dimenRes));
    }

    public Boolean isShowing() {
        return isShowing;
    }

    public void setIsShowAppeal(Boolean showAppeal) {
        this.isShowAppeal = showAppeal;
    }

    /**
     * Returns early if the popup was not created or the activity is null or finishing. Otherwise
     * the latest setter values are applied first, the popup is anchored on the activity's decor
     * view, and rlBottom fades in.
     */
    public void showAtLocation(Activity activity, int gravity, int x, int y) {
        if (mPopupWindow == null) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        updateView();
        mPopupWindow.showAtLocation(activity.getWindow().getDecorView(), gravity, x, y);

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_fade_in);
        rlBottom.setAnimation(animation);

        isShowing = true;
        isDismissing = false;
    }

    /**
     * Same flow anchored on any parent view, without the activity check, and with the fade-in
     * animation set on the content panel instead of rlBottom.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (mPopupWindow == null) {
            return;
        }
        updateView();
        mPopupWindow.showAtLocation(parent, gravity, x, y);

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_fade_in);
        content.setAnimation(animation);

        isShowing = true;
        isDismissing = false;
    }

    /**
     * 关闭 PopupWindow
     */
    public void dismiss() {
        if (mPopupWindow == null) {
            return;
        }
        mPopupWindow.realDismiss();
    }

    /**
     * 立即关闭不走动画
     */
    public void dismissDirectly() {
        // Calls the same realDismiss as dismiss and additionally resets isDismissing.
        if (mPopupWindow != null) {
            mPopupWindow.realDismiss();
            isDismissing = false;
        }
    }

    /**
     * 重置
     */
    public void reset() {
        // Clears the title in both forms, the description, the button texts, the positive and
        // negative listeners and the content view, and empties the container. onAppealClick,
        // isShowAppeal and isAllowCancel keep their values.
        this.title = null;
        this.spannableTitle = null;
        this.desc = null;
        this.positiveText = null;
        this.negativeText = null;
        this.onPositiveClick = null;
        this.onNegativeClick = null;
        this.contentView = null;
        if (containerContent.getChildCount() > 0) {
            containerContent.removeAllViews();
        }
    }


    private void updateView() {
        // A spannable title takes precedence over the plain one. The title view is never hidden,
        // only filled, so with both titles null it shows no text.
        if (spannableTitle != null) {
            tvTitle.setText(spannableTitle);
        } else {
            tvTitle.setText(title);
        }


        // The buttons and the description are hidden only for null, so an empty string still shows
        // an empty button. A click listener is installed only when one is set; otherwise the
        // listener already on the view stays, which for the negative button is the default
        // dismiss.
        if (positiveText == null) {
            btnPositive.setVisibility(View.GONE);
        } else {
            btnPositive.setVisibility(View.VISIBLE);
            btnPositive.setText(positiveText);
            if (onPositiveClick != null) {
                btnPositive.setOnClickListener(onPositiveClick);
            }
        }

        if (negativeText == null) {
            btnNegative.setVisibility(View.GONE);
        } else {
            btnNegative.setVisibility(View.VISIBLE);
            btnNegative.setText(negativeText);
            if (onNegativeClick != null) {
                btnNegative.setOnClickListener(onNegativeClick);
            }
        }

        // The appeal link shows only after setIsShowAppeal turned it on; its listener is attached
        // only when one is present.
        if (isShowAppeal) {
            tvAppeal.setVisibility(View.VISIBLE);
            if (onAppealClick != null) {
                tvAppeal.setOnClickListener(onAppealClick);
            }
        } else {
            tvAppeal.setVisibility(View.GONE);
        }


        if (desc == null) {
            tvDesc.setVisibility(View.GONE);
        } else {
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(desc);
        }

        // With cancelling disabled, taps on the blank area stop dismissing; this method only
        // removes that listener and never sets one.
        if (!isAllowCancel) {
            blank.setOnClickListener(null);
        }

        // Example of a second show with the same content view: after the first show it sits in
        // containerContent, and once dismissed it is no longer attached, so the container is shown
        // again and the view is not added a second time. No content view, or one currently
        // attached to a window, hides the container.
        if (contentView == null || contentView.isAttachedToWindow()) {
            containerContent.setVisibility(View.GONE);
        } else {
            containerContent.setVisibility(View.VISIBLE);
            if (contentView.getParent() != containerContent) {
                containerContent.addView(contentView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }
        }
    }

}
