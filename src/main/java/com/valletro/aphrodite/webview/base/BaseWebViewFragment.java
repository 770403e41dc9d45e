package com.valletro.aphrodite.webview.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A fragment showing one H5 page (argument "url") in a BaseWebView.
 */
public abstract class BaseWebViewFragment extends Fragment {
    protected static final String ARG_URL = "url";

    protected BaseWebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No host, so load results reach no listener.
        webView = new BaseWebView(inflater.getContext(), null);
        String url = getArguments() != null ? getArguments().getString(ARG_URL) : null;
        // Without a url the view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }

    @Override
    public void onDestroyView() {
        // Destroyed and dropped before super, so later callJsFunction calls find null and do
        // nothing.
        if (webView != null) {
            webView.getWebView().destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    /** Calls the page's JS function with one argument; nothing while no page is shown. */
    public void callJsFunction(String name, String arg) {
        if (webView != null) {
            webView.callJsFunction(name, arg);
        }
    }
}
