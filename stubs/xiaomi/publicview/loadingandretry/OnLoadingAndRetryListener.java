/*
 * Stand-in for the listener of the in-house LoadingAndRetryManager library
 * (xiaomi.publicview.loadingandretry): it may name its own loading, retry and empty layouts
 * (0 keeps the defaults set on LoadingAndRetryManager.Companion) and wires the retry and empty
 * views once they are inflated. a(View) is the short name of the retry hook: by default
 * setRetryEvent hands the retry view to it.
 */
package xiaomi.publicview.loadingandretry;

import android.view.View;

public abstract class OnLoadingAndRetryListener {
    public void a(View retryView) {
    }

    public void setRetryEvent(View retryView) {
        a(retryView);
    }

    public void setEmptyEvent(View emptyView) {
    }

    public int getLoadingLayoutId() {
        return 0;
    }

    public int getRetryLayoutId() {
        return 0;
    }

    public int getEmptyLayoutId() {
        return 0;
    }
}
