/*
 * Status overlay that switches between loading, error and empty panels inflated from one layout,
 * or hides itself entirely. It starts hidden, and callers pick a state with showLoading, showError
 * or hideAll. A retry tap on the error panel is forwarded to the listener set through
 * setRetryListener.
 */
package com.valletro.aphrodite.ui.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valletro.aphrodite.R;

public class AudioTrackDetailLoadingView extends FrameLayout {

    private LinearLayout loadingLayout;
    private LinearLayout errorLayout;
    private FrameLayout emptyLayout;
    /**
     * Set by setRetryListener; while it is null, retry taps are ignored.
     */
    private OnClickListener retryListener;

    public AudioTrackDetailLoadingView(Context context) {
        super(context);
        initView();
    }

    public AudioTrackDetailLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AudioTrackDetailLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public AudioTrackDetailLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Every constructor ends here, so each way of creating the view starts with the overlay and
     * all three panels hidden.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_loading_view, this, true);
        loadingLayout = findViewById(R.id.ll_loading);
        errorLayout = findViewById(R.id.ll_error);
        emptyLayout = findViewById(R.id.fl_empty);
        setVisibility(GONE);
        loadingLayout.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        emptyLayout.setVisibility(GONE);
        // Reads retryListener at tap time, so the listener can be set or replaced after inflation.
        findViewById(R.id.tv_retry).setOnClickListener(v -> {
            if (retryListener != null) {
                retryListener.onClick(v);
            }
        });
    }

    public void setRetryListener(OnClickListener listener) {
        this.retryListener = listener;
    }

    /**
     * Shows the overlay with only the loading panel visible.
     */
    public final void showLoading() {
        setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * Also clears the empty panel's children as well as hiding it.
     */
    public final void showError() {
        setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        emptyLayout.removeAllViews();
        errorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the overlay and every panel, so the next show call starts from a known state.
     */
    public final void hideAll() {
        setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }
}
