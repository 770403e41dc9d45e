// Stand-in for CozyDialogFragment's BaseDialogFragment (com.zyyoona7.cozydfrag), which no registry
// serves: a DialogFragment whose window size, gravity, dim and animation are set before it shows,
// with a request id and a click listener found on the fragment's target, parent or activity.
package com.zyyoona7.cozydfrag.base;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zyyoona7.cozydfrag.callback.OnDialogClickListener;

public class BaseDialogFragment extends DialogFragment {
    private static final String SAVED_STATE = "cozydfrag:state";

    private float dimAmount = 0.5f;
    private int width;
    private int height;
    private int gravity = Gravity.CENTER;
    private int animationStyle;
    private boolean canceledOnTouchOutside = true;
    private int requestId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle state = savedInstanceState == null ? null : savedInstanceState.getBundle(SAVED_STATE);
        if (state != null) {
            dimAmount = state.getFloat("dimAmount", 0.5f);
            width = state.getInt("width");
            height = state.getInt("height");
            gravity = state.getInt("gravity", Gravity.CENTER);
            animationStyle = state.getInt("animationStyle");
            canceledOnTouchOutside = state.getBoolean("canceledOnTouchOutside", true);
            requestId = state.getInt("requestId", -1);
        }
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle state = new Bundle();
        state.putFloat("dimAmount", dimAmount);
        state.putInt("width", width);
        state.putInt("height", height);
        state.putInt("gravity", gravity);
        state.putInt("animationStyle", animationStyle);
        state.putBoolean("canceledOnTouchOutside", canceledOnTouchOutside);
        state.putInt("requestId", requestId);
        outState.putBundle(SAVED_STATE, state);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!getShowsDialog() || getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = dimAmount;
        params.gravity = gravity;
        // 0 keeps the window's own size; MATCH_PARENT and WRAP_CONTENT are negative.
        if (width != 0) {
            params.width = width;
        }
        if (height != 0) {
            params.height = height;
        }
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        if (animationStyle != 0) {
            window.setWindowAnimations(animationStyle);
        }
        getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    public void setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
    }

    /** Width in dp. */
    public void setWidth(float widthDp) {
        width = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp,
                Resources.getSystem().getDisplayMetrics()));
    }

    public void setMatchWidth() {
        width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public void setWidthPercent(float percent) {
        width = (int) (Resources.getSystem().getDisplayMetrics().widthPixels * percent);
    }

    public void setWrapHeight() {
        height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void setHeightPercent(float percent) {
        height = (int) (Resources.getSystem().getDisplayMetrics().heightPixels * percent);
    }

    public void setBottomGravity() {
        gravity = Gravity.BOTTOM;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /** The first of target fragment, parent fragment and activity that listens for clicks. */
    protected OnDialogClickListener getDialogClickListener() {
        Fragment target = getTargetFragment();
        if (target instanceof OnDialogClickListener) {
            return (OnDialogClickListener) target;
        }
        Fragment parent = getParentFragment();
        if (parent instanceof OnDialogClickListener) {
            return (OnDialogClickListener) parent;
        }
        if (getActivity() instanceof OnDialogClickListener) {
            return (OnDialogClickListener) getActivity();
        }
        return null;
    }

    public void showDialog(FragmentManager manager) {
        if (manager.isDestroyed() || manager.isStateSaved()) {
            return;
        }
        show(manager, getClass().getName());
    }

    public void show(FragmentManager manager) {
        showDialog(manager);
    }

    public void showAllowingStateLoss(FragmentManager manager) {
        if (manager.isDestroyed()) {
            return;
        }
        manager.beginTransaction().add(this, getClass().getName()).commitAllowingStateLoss();
    }

    /** Does nothing for a dialog that is not added. */
    @Override
    public void dismissAllowingStateLoss() {
        if (getFragmentManager() == null) {
            return;
        }
        super.dismissAllowingStateLoss();
    }
}
