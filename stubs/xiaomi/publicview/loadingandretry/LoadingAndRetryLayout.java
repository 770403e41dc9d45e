/*
 * Stand-in for the layout of the in-house LoadingAndRetryManager library
 * (xiaomi.publicview.loadingandretry): a FrameLayout holding the content and, inflated on first
 * use, the loading, retry and empty views, of which it shows one at a time. The short names are
 * a = loading, b = retry, c = content, d = empty.
 */
package xiaomi.publicview.loadingandretry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public final class LoadingAndRetryLayout extends FrameLayout {
    private final OnLoadingAndRetryListener listener;
    private View contentView;
    private View loadingView;
    private View retryView;
    private View emptyView;

    LoadingAndRetryLayout(Context context, OnLoadingAndRetryListener listener) {
        super(context);
        this.listener = listener;
    }

    void setContentView(View content) {
        contentView = content;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void a() {
        showLoading();
    }

    public void b() {
        showRetry();
    }

    public void c() {
        showContent();
    }

    public void d() {
        showEmpty();
    }

    public void showLoading() {
        if (loadingView == null) {
            loadingView = inflate(layoutId(listener == null ? 0 : listener.getLoadingLayoutId(),
                    LoadingAndRetryManager.defaultLoadingLayoutId));
        }
        show(loadingView);
    }

    public void showRetry() {
        if (retryView == null) {
            retryView = inflate(layoutId(listener == null ? 0 : listener.getRetryLayoutId(),
                    LoadingAndRetryManager.defaultRetryLayoutId));
            if (listener != null && retryView != null) {
                listener.setRetryEvent(retryView);
            }
        }
        show(retryView);
    }

    public void showEmpty() {
        if (emptyView == null) {
            emptyView = inflate(layoutId(listener == null ? 0 : listener.getEmptyLayoutId(),
                    LoadingAndRetryManager.defaultEmptyLayoutId));
            if (listener != null && emptyView != null) {
                listener.setEmptyEvent(emptyView);
            }
        }
        show(emptyView);
    }

    public void showContent() {
        show(contentView);
    }

    private static int layoutId(int own, int fallback) {
        return own != 0 ? own : fallback;
    }

    private View inflate(int layoutId) {
        if (layoutId == 0) {
            return null;
        }
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(view);
        return view;
    }

    /** Shows the one view given (null shows nothing) and hides the others. */
    private void show(View shown) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == shown ? View.VISIBLE : View.GONE);
        }
    }
}
