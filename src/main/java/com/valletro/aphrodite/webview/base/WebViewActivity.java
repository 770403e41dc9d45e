/*
 * Shows the "title" extra in the title bar and hosts a CommonWebViewFragment for the "url" extra
 * in web_container. The two view lookup methods go straight to findViewById each time and keep no
 * cache, so the clear method has nothing to do.
 */
package com.valletro.aphrodite.webview.base;

import android.os.Bundle;
import android.view.View;

import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.base.BaseCompatActivity;
import com.valletro.aphrodite.common.widget.TitleBar;

/**
 * An H5 page in its own screen (route /h5/enterWebview): extra "url" is the page, "title" the
 * title bar's text.
 */
public class WebViewActivity extends BaseCompatActivity {
    protected TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        titleBar = findViewById(R.id.web_title_bar);
        titleBar.setTitle(getIntent().getStringExtra("title"));
        // Only on a first creation: after recreation the fragment manager restores the fragment
        // already added, and adding another here would stack a second page.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.web_container,
                    CommonWebViewFragment.newInstance(getIntent().getStringExtra("url"))).commit();
        }
    }

    public View _$_findCachedViewById(int id) {
        return findViewById(id);
    }

    public void _$_clearFindViewByIdCache() {
    }
}
