package com.valletro.aphrodite.common.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The title bar at the top of the app's screens.
 */
public class ToolBar extends FrameLayout {
    public ToolBar(Context context) {
        super(context);
    }

    public ToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ImageView backView;

    /** Shows or hides a back button at the start, which acts as the system back of the screen. */
    public void setShowBack(boolean show) {
        if (backView == null && show) {
            backView = new ImageView(getContext());
            backView.setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
            backView.setOnClickListener(v -> {
                // Uses onBackPressed rather than finish, so the activity's own back handling runs.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            });
            addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    Gravity.START | Gravity.CENTER_VERTICAL));
        }
        if (backView != null) {
            backView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** Dark status bar icons over the light bar. */
    public void setLightMode(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // ORs the flag in, so the other system UI flags already set on the decor view are kept.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private android.widget.TextView rightTextView;

    /** The back button at the start (shown by this call); screens may give it their own click. */
    public View getmBack() {
        // Makes the button and shows it if needed, so the returned view is never null.
        setShowBack(true);
        return backView;
    }

    /** Click on the text at the end of the bar. */
    public void setOnClickRightListener(CustomRightTextClickListener listener) {
        if (rightTextView == null) {
            rightTextView = new android.widget.TextView(getContext());
            addView(rightTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    Gravity.END | Gravity.CENTER_VERTICAL));
        }
        rightTextView.setOnClickListener(v -> listener.onClickRightText());
    }
}
