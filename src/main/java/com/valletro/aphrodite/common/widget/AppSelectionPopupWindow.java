/*
 * Builds a full-screen bottom sheet of tappable text options above one fixed cancel button, with
 * slide-in and slide-out animations. createPopup inflates the layout once in the constructor and
 * keeps the option container and blank area that setOptions and the animations use later. Taps on
 * cancel, on the blank area or on an intercepted dismiss all go through dismiss(), which plays the
 * hide animation and only then calls realDismiss. The isShowing and isDismissing flags are shared
 * by show, dismiss and the window callbacks to stop a second hide animation from starting.
 */
package com.valletro.aphrodite.common.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.aphrodite.common.R;
import com.valletro.aphrodite.common.utils.DensityUtil;
import androidx.core.content.ContextCompat;

public class AppSelectionPopupWindow {

    private Context context;
    private InterceptPopupWindow mPopupWindow;

    private LinearLayout container;
    private View blank;

    /**
     * Only ever read in the dismiss interceptor; while true, an intercepted dismiss runs the
     * animated dismiss and the cancel callback.
     */
    private Boolean isAllowCancel = true;
    private Boolean isShowing = false;
    /**
     * Set when the hide animation starts and cleared only by show(), so repeated dismiss() calls
     * during one animation are ignored.
     */
    private Boolean isDismissing = false;

    private View.OnClickListener onCancelClick;

    public AppSelectionPopupWindow(Context _c) {
        context = _c;
        mPopupWindow = createPopup(_c);
    }

    /**
     * 取消按钮点击监听
     */
    public void setOnCancelClick(View.OnClickListener _onCancelClick) {
        onCancelClick = _onCancelClick;
    }

    /**
     * Fills container and blank as a side effect; with a null context it returns null and both
     * stay unset, so show() returns early and the option setters must not be called.
     */
    private InterceptPopupWindow createPopup(Context _c) {
        if (_c == null) {
            return null;
        }
        View contentView = LayoutInflater.from(_c).inflate(R.layout.layout_chooser_popup, null);

        final TextView btnOption = (TextView) contentView.findViewById(R.id.btnOption);
        container = (LinearLayout) contentView.findViewById(R.id.layoutOptionContainer);
        btnOption.setOnClickListener(v -> {
            dismiss();
            if (onCancelClick != null) {
                onCancelClick.onClick(v);
            }
        });

        //点击空白区域取消
        blank = contentView.findViewById(R.id.viewBlank);
        // The blank view is the part of the full-screen window outside the sheet, so tapping it
        // acts like the cancel button.
        blank.setOnClickListener(v -> {
            dismiss();
            if (onCancelClick != null) {
                onCancelClick.onClick(v);
            }
        });

        contentView.setFocusable(true);
        InterceptPopupWindow menuWindow = new InterceptPopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        menuWindow.setBackgroundDrawable(new BitmapDrawable());

        // 设置弹出窗口可点击
        menuWindow.setFocusable(true);
        menuWindow.setTouchable(true);

        //消失回调
        menuWindow.setOnDismissListener(() -> isShowing = false);

        //消失拦截
        menuWindow.setOnInterceptDismiss(() -> {
            // While shown, the interceptor answers true and starts the animated dismiss itself,
            // passing the container as the clicked view; once closed it answers false.
            if (isShowing) {
                if (isAllowCancel) {
                    dismiss();
                    if (onCancelClick != null) {
                        onCancelClick.onClick(container);
                    }
                }
                return true;
            } else {
                return false;
            }
        });

        mPopupWindow = menuWindow;

        return mPopupWindow;
    }

    /**
     * 设置选项
     */
    public void setOptions(String[] _options, OptionClickListener _select) {
        // Every option gets the same default color, so this just forwards to setOptionsWithColor
        // with a matching array.
        if (_options.length <= 0) {
            return;
        }
        Integer[] colorList = new Integer[_options.length];
        for(int i = 0; i < _options.length; i++) {
            colorList[i] = ContextCompat.getColor(context, R.color.color_black_p80);
        }
        setOptionsWithColor(_options, colorList,  _select);
    }

    /**
     * 设置选项带颜色
     */
    public void setOptionsWithColor(String[] _options, Integer[] _colors, OptionClickListener _select) {
        // Empty input or a color array of a different length is ignored silently and leaves the
        // current options in place.
        if (_options.length <= 0 || _colors.length != _options.length) {
            return;
        }
        // The last child is the fixed cancel button; with 4 children, indices 2, 1 and 0 are
        // removed and only it remains.
        if (container.getChildCount() > 1) {
            //保留最后一个child,移除其余选项
            for (int i = container.getChildCount() - 2; i >= 0; i--) {
                container.removeViewAt(i);
            }
        }

        int padding = DensityUtil.dp2px(16);

        // Iterating backwards while inserting at index 0 keeps the array order: for {"A","B"}, B
        // goes in first, then A in front of it, giving A, B, cancel.
        for (int i = _options.length - 1; i >= 0; i--) {
            TextView tvOption = new TextView(context);
            LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            tvOption.setGravity(Gravity.CENTER);
            tvOption.setTextColor(_colors[i]);
            tvOption.setTextSize(20);
            tvOption.setText(_options[i]);
            tvOption.setTypeface(Typeface.DEFAULT_BOLD);
            tvOption.setPadding(padding, padding, padding, padding);
            // The listener receives the array index, not the child position, so the cancel button
            // never shifts the reported number.
            int finalI = i;
            tvOption.setOnClickListener(v -> {
                _select.OnOptionClick(finalI);
            });

            container.addView(tvOption, 0, _params);
        }
    }

    public Boolean isShowing() {
        return isShowing;
    }

    public void show(View parent) {
        if (mPopupWindow == null) {
            return;
        }
        // Clears the guard left by an earlier dismiss so the next dismiss can run its hide
        // animation.
        isDismissing = false;
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        // 获取自定义动画
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_popup_show);
        container.setAnimation(animation);

        isShowing = true;
    }

    /**
     * 消失
     */
    public void dismiss() {
        if (mPopupWindow != null && !isDismissing) {
            isDismissing = true;

            // 获取自定义消失动画
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_popup_hide);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // The window is closed only after the hide animation ends, so the sheet stays
                    // visible while it slides out.
                    mPopupWindow.realDismiss();
                }
            });
            container.startAnimation(animation);
        }
    }

    /**
     * 直接消失
     */
    public void dismissDirectly() {
        if (mPopupWindow != null) {
            mPopupWindow.realDismiss();
            // After this the instance has no window, so show() and dismiss() do nothing from then
            // on.
            mPopupWindow = null;
        }
    }

    /**
     * 点击条目回调
     */
    public interface OptionClickListener {
        void OnOptionClick(int position);
    }
}
