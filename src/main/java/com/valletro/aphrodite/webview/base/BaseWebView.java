/*
 * Hosts a single WebView that fills this frame and prepares it for the app's pages. The
 * constructor switches on scripts, DOM storage and autoplay, installs a WebLoader client that
 * reports to whatever listener the host holds at that moment, and exposes the bridge object to
 * page scripts. loadUrl writes the current account's cookies for the URL before every load.
 * callJsFunction calls back into the page with one quoted string literal.
 */
package com.valletro.aphrodite.webview.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.valletro.aphrodite.common.data.manager.AccountManager;
import com.valletro.aphrodite.common.data.model.Account;
import com.valletro.aphrodite.webview.event.JsBridgeEvent;
import com.xiaomi.gamecenter.sdk.WebLoader;
import com.xiaomi.gamecenter.sdk.alb;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's H5 container: a web view with JavaScript, the signed-in user's uid and H5 token as
 * cookies of the page's host, and the JS bridge "AphroditeBridge" whose postEvent(type, data)
 * posts a JsBridgeEvent on EventBus. Load results go to the host dialog's listener, if any.
 */
public class BaseWebView extends FrameLayout {
    public static final String BRIDGE_NAME = "AphroditeBridge";

    private final WebView webView;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BaseWebView(Context context, alb host) {
        super(context);
        webView = new WebView(context);
        // A drawable of its own, so a host can fade the view's background (getBackground()).
        webView.setBackground(new ColorDrawable(Color.TRANSPARENT));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // The lambda reads host.listener on every call rather than once, so a listener set on the
        // host after construction is still reached; a null host gives a null listener.
        webView.setWebViewClient(new WebLoader(() -> host != null ? host.listener : null));
        webView.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebView getWebView() {
        return webView;
    }

    public void loadUrl(String url) {
        Account account = AccountManager.getInstance().getCurrentAccount();
        String host = Uri.parse(url).getHost();
        // Cookies are written only with a signed-in account and a URL that has a host; otherwise
        // the page loads without them. An empty token is skipped while uid is still written.
        if (account != null && !TextUtils.isEmpty(host)) {
            CookieManager cookies = CookieManager.getInstance();
            // Written before webView.loadUrl so the very first request already carries them.
            cookies.setCookie(url, "uid=" + account.getUserId());
            if (!TextUtils.isEmpty(account.getH5serviceToken())) {
                cookies.setCookie(url, "h5serviceToken=" + account.getH5serviceToken());
            }
        }
        webView.loadUrl(url);
    }

    /** Calls the page's function with one string argument. */
    public void callJsFunction(String name, String arg) {
        // Backslashes are doubled first so the escapes added after them are not doubled again; for
        // example it's becomes 'it\'s'. U+2028 and U+2029 are escaped because they end a line
        // inside a JavaScript string literal. A null arg becomes the JavaScript null, not the
        // string "null".
        String quoted = arg == null ? "null" : "'" + arg.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029") + "'";
        // The null callback discards whatever the page function returns.
        webView.evaluateJavascript(name + "(" + quoted + ")", null);
    }

    private static final class Bridge {
        @JavascriptInterface
        public void postEvent(int type, String data) {
            EventBus.getDefault().post(new JsBridgeEvent(type, data));
        }
    }
}
