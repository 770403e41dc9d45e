/*
 * Stand-in for the in-house LoadingAndRetryManager view library (xiaomi.publicview.loadingandretry):
 * wraps a content view in a LoadingAndRetryLayout, in the content's place in its parent, that
 * shows the content or a loading, retry or empty view. The app names it through a Kotlin
 * companion left as the static field b, with the default layouts set by Companion.a (loading),
 * b (retry) and c (empty), and through three spellings of the wrapping call and the layout.
 */
package xiaomi.publicview.loadingandretry;

import android.view.View;
import android.view.ViewGroup;

public final class LoadingAndRetryManager {
    public static final Companion b = new Companion();

    static int defaultLoadingLayoutId;
    static int defaultRetryLayoutId;
    static int defaultEmptyLayoutId;

    /** The layout that now stands in the content's place. */
    public final LoadingAndRetryLayout a;

    private LoadingAndRetryManager(View content, OnLoadingAndRetryListener listener) {
        a = new LoadingAndRetryLayout(content.getContext(), listener);
        ViewGroup parent = (ViewGroup) content.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(content);
            ViewGroup.LayoutParams params = content.getLayoutParams();
            parent.removeViewAt(index);
            parent.addView(a, index, params);
        }
        a.setContentView(content);
    }

    public static LoadingAndRetryManager a(View content, OnLoadingAndRetryListener listener) {
        return new LoadingAndRetryManager(content, listener);
    }

    public static LoadingAndRetryManager create(View content, OnLoadingAndRetryListener listener) {
        return new LoadingAndRetryManager(content, listener);
    }

    public static LoadingAndRetryManager generate(View content, OnLoadingAndRetryListener listener) {
        return new LoadingAndRetryManager(content, listener);
    }

    public LoadingAndRetryLayout getLayout() {
        return a;
    }

    public LoadingAndRetryLayout getLoadingAndRetryLayout() {
        return a;
    }

    /** The Kotlin companion: default layouts for every manager, and the wrapping call. */
    public static final class Companion {
        private Companion() {
        }

        public static void a(int loadingLayoutId) {
            defaultLoadingLayoutId = loadingLayoutId;
        }

        public static void b(int retryLayoutId) {
            defaultRetryLayoutId = retryLayoutId;
        }

        public static void c(int emptyLayoutId) {
            defaultEmptyLayoutId = emptyLayoutId;
        }

        public static LoadingAndRetryManager a(View content, OnLoadingAndRetryListener listener) {
            return new LoadingAndRetryManager(content, listener);
        }
    }
}
