/*
 * A dialog that hosts a transparent web view and opens its url when shown. A url containing "http"
 * is loaded in place, a non-empty url without it goes to the router and the dialog closes, and an
 * empty url only shows a toast. JsBridgeEvent messages handled on the main thread close the dialog
 * (0), reload the url (1) or open diamond recharge (2).
 */
package com.valletro.aphrodite.chat.room.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.aphrodite.model.pb.Constant;
import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.chat.room.utils.RoomDataReport;
import com.valletro.aphrodite.common.base.ToastUtils;
import com.valletro.aphrodite.common.router.Router;
import com.valletro.aphrodite.pay.ui.RechargeActivity;
import com.valletro.aphrodite.webview.base.BaseWebView;
import com.valletro.aphrodite.webview.event.JsBridgeEvent;
import com.xiaomi.gamecenter.sdk.alb;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoveryDialog extends alb {

    private FrameLayout contentLayout;
    private BaseWebView webView;
    private String url;

    public DiscoveryDialog(Context context, String url) {
        super(context);
        this.url = url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentLayout = findViewById(R.id.wb_content);

        // The web view is created here, so show must not run before onCreate or loadUrl would hit
        // a null field.
        webView = new BaseWebView(getContext(), this);

        // Color 0 is fully transparent, and the background alpha is also cleared, so the page is
        // drawn over whatever lies behind the dialog.
        webView.getWebView().setBackgroundColor(0);
        webView.getWebView().getBackground().setAlpha(0);

        contentLayout.addView(webView);
    }

    @Override
    public void show() {
        super.show();
        if (!TextUtils.isEmpty(url)) {
            // Any url containing "http" anywhere, which includes every "https" url, goes to the
            // web view.
            if (url.contains("http") || url.contains("https")) {
                webView.loadUrl(url);
            } else {
                // 非网页地址交给路由处理
                Router.routeUrlWithTitle(getContext(), url, "");
                // The dialog is closed straight after super.show, so it never stays up for routed
                // addresses.
                this.dismiss();
            }
        } else {
            // The dialog stays open with an empty web view.
            ToastUtils.showToast("没有地址");
        }
    }

    @Override
    public final BaseWebView a() {
        return webView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JsBridgeEvent event) {
        if (event != null) {
            // Types other than 0, 1 and 2 are ignored.
            switch (event.type) {
                // 关闭
                case 0:
                    if(isShowing()){
                        dismiss();
                    }
                    break;
                // 重新加载
                case 1:
                    // Reloads the url given at construction, not the page currently displayed.
                    webView.loadUrl(url);
                    break;
                // 去充值
                case 2:
                    // The dialog stays open while recharge starts.
                    RoomDataReport.report("5.15.8.1.1540", "去充值");
                    RechargeActivity.start(getContext(), Constant.GoodsType.GT_DIAMOND);
                    break;
            }
        }
    }
}
