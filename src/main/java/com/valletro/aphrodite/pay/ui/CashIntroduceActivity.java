/*
 * Shows the cash-out instructions page in a web view and lets the page send the user back to the
 * cash screen. Companion.start puts name, card, bank and phone extras, the page URL and a title
 * into the launch intent. onCreate adds a right title-bar button that opens the billings list for
 * diamond income. When a JsBridgeEvent of type 3 arrives, onEventMainThread closes this screen and
 * starts CashActivity with the same four extras read back from its own intent.
 */
package com.valletro.aphrodite.pay.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.aphrodite.model.pb.Constant;
import com.valletro.aphrodite.common.AppConfig;

import java.util.HashMap;

public final class CashIntroduceActivity extends com.valletro.aphrodite.webview.base.WebViewActivity {
    public static final com.valletro.aphrodite.pay.ui.CashIntroduceActivity.Companion companion = new Companion();
    /**
     * Created on first use; maps a view id to the View found for it and is filled by
     * _$_findCachedViewById.
     */
    private java.util.HashMap viewCache;

    @java.lang.Override()
    public final boolean needEventBus() {
        return true;
    }

    @java.lang.Override()
    public final void onCreate(@org.jetbrains.annotations.Nullable()
    android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // titleBar is inherited from the web-view base class, so it must already be set up when
        // super.onCreate returns.
        TextView right = titleBar.getmRight();
        right.setText("\u8d26\u5355");
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The goods type and bill category are fixed here, so the billings list always
                // opens on diamond income entries.
                BillingsActivity.Companion.start(CashIntroduceActivity.this, Constant.GoodsType.GT_DIAMOND,
                        Constant.BillTypeCategory.BTC_INCOME);
                trackClick("\u6536\u5165\u660e\u7ec6", "5.24.0.1.144");
            }
        });
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public final void onEventMainThread(@org.jetbrains.annotations.Nullable()
    com.valletro.aphrodite.webview.event.JsBridgeEvent event) {
        // Edit request from the page: close this page and reopen the cash screen with the same details.
        if (event != null && event.type == 3) {
            trackClick("\u4fee\u6539\u4fe1\u606f\u6309\u94ae\u70b9\u51fb", "5.40.0.1.276");
            // finish() only schedules the close, and getIntent() still returns the launching
            // intent afterwards, so reading the extras below still works.
            finish();
            Intent intent = getIntent();
            // Each extra becomes null when there is no intent, and those nulls go through to
            // CashActivity unchanged.
            String name = intent != null ? intent.getStringExtra("key_params_name") : null;
            String card = intent != null ? intent.getStringExtra("key_params_card") : null;
            String bank = intent != null ? intent.getStringExtra("key_params_bank") : null;
            String phone = intent != null ? intent.getStringExtra("key_params_phone") : null;
            CashActivity.Companion.start(this, name, card, bank, phone);
        }
    }

    public CashIntroduceActivity() {
        super();
    }

    /**
     * A lookup stores whatever findViewById returns, even null, but a stored null reads back as a
     * miss, so that id is looked up again on every later call.
     */
    @java.lang.Override()
    public final android.view.View _$_findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @java.lang.Override()
    public final void _$_clearFindViewByIdCache() {
        // Clears the entries but keeps the map, so later lookups refill it.
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    public static final class Companion {

        public static void start(@org.jetbrains.annotations.NotNull()
        android.content.Context context, @org.jetbrains.annotations.Nullable()
        java.lang.String name, @org.jetbrains.annotations.Nullable()
        java.lang.String card, @org.jetbrains.annotations.Nullable()
        java.lang.String bank, @org.jetbrains.annotations.Nullable()
        java.lang.String phone) {
            // These four keys must match the ones onEventMainThread reads, or the details are lost
            // when the page asks to edit them.
            Intent intent = new Intent(context, CashIntroduceActivity.class);
            intent.putExtra("key_params_name", name);
            intent.putExtra("key_params_card", card);
            intent.putExtra("key_params_bank", bank);
            intent.putExtra("key_params_phone", phone);
            intent.putExtra("url", AppConfig.CASH_INTRODUCE_URL);
            intent.putExtra("title", "\u64cd\u4f5c\u6b65\u9aa4");
            context.startActivity(intent);
        }

        private Companion() {
            super();
        }
    }
}
