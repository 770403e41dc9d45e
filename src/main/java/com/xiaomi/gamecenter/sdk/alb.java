package com.xiaomi.gamecenter.sdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;

import com.valletro.aphrodite.R;
import com.valletro.aphrodite.webview.base.BaseWebView;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the full-screen, transparent dialogs that show an H5 page: the page goes into
 * R.id.wb_content, the dialog receives the page's JS bridge events (EventBus) while shown, and
 * back goes back in the page's history first. listener is told how the page loads.
 */
public abstract class alb extends AppCompatDialog {
    public WebLoader.LoadListener listener;

    public alb(Context context) {
        super(context);
    }

    /** The dialog's web view. */
    public abstract BaseWebView a();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before any content is set; asking later throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_web_base);
        Window window = getWindow();
        if (window != null) {
            // The background is transparent so the dialog's default frame does not show around the
            // page.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Set after setContentView so the window fills the screen instead of wrapping the
            // content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // EventBus throws when an object is registered twice. It also throws when the class has no
        // @Subscribe method, so a subclass needs one.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        // This pairs with onStart: events posted while the dialog is stopped are not received.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        BaseWebView webView = a();
        // a() may be null before the view exists; then back closes the dialog.
        if (webView != null && webView.getWebView().canGoBack()) {
            webView.getWebView().goBack();
            return;
        }
        super.onBackPressed();
    }
}
