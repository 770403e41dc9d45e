package com.xiaomi.gamecenter.sdk;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web views' client: keeps links in the view and tells the page's LoadListener when the
 * main page has loaded or failed.
 */
public class WebLoader extends WebViewClient {

    public interface LoadListener {
        void onLoadFinished();

        void onLoadFailed(String error);
    }

    /** The listener to tell, looked up at each event, since it may be set after loading begins. */
    public interface ListenerSource {
        LoadListener listener();
    }

    private final ListenerSource source;
    /**
     * Set by a main-frame error and cleared at each page start.
     */
    private boolean failed;

    public WebLoader(ListenerSource source) {
        this.source = source;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Cleared at each start, so a failure of the last load can't hide the next one's finish.
        failed = false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // False lets the WebView load the link itself, so links open in this view, not in a
        // browser.
        return false;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only main-frame errors fail the page; a failed image or script inside it does not.
        if (request.isForMainFrame()) {
            failed = true;
            // The listener is looked up now, not at construction, so one set after loading began
            // still hears the event.
            LoadListener listener = source.listener();
            if (listener != null) {
                listener.onLoadFailed(String.valueOf(error.getDescription()));
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LoadListener listener = source.listener();
        // WebView still calls onPageFinished after a main-frame error; the flag keeps a failed
        // page from also reporting a finish.
        if (!failed && listener != null) {
            listener.onLoadFinished();
        }
    }
}
