/*
 * Builds the fragment with the url in its argument bundle, which BaseWebViewFragment reads in
 * onCreateView; arguments are kept across fragment recreation.
 */
package com.valletro.aphrodite.webview.base;

import android.os.Bundle;

/**
 * The plain H5 page fragment.
 */
public class CommonWebViewFragment extends BaseWebViewFragment {

    public static CommonWebViewFragment newInstance(String url) {
        CommonWebViewFragment fragment = new CommonWebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }
}
