/*
 * Runs a two-step recharge around the payment SDK. order calls RechargeViewModel.recharge with no
 * order id to open a recharge order, keeps productId and orderId in fields, and starts miUniPay
 * with this activity as the listener. Once payment succeeds, finishPayProcess calls recharge again
 * with the same product and the stored order id. The balance is observed on RechargeViewModel and
 * refreshed when the page opens.
 */
package com.valletro.aphrodite.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.Wallet;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.base.BaseCompatActivity;
import com.valletro.aphrodite.common.utils.StringUtils;
import com.valletro.aphrodite.pay.viewmodel.RechargeViewModel;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.PayResponseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The recharge screen for a kind of goods (extra "goods_type", the number of a
 * Constant.GoodsType): the balance and the server's recharge products. A tapped product opens a
 * recharge order, the Xiaomi payment SDK pays it, and the server credits it once paid.
 */
public class RechargeActivity extends BaseCompatActivity implements OnPayProcessListener {
    public static final String EXTRA_GOODS_TYPE = "goods_type";

    private RechargeViewModel viewModel;
    /**
     * productId and orderId carry the last opened order from order to finishPayProcess. orderId
     * stays null until the first order reply arrives.
     */
    private long productId;
    private String orderId;

    public static void start(Context context, Constant.GoodsType goodsType) {
        Intent intent = new Intent(context, RechargeActivity.class);
        intent.putExtra(EXTRA_GOODS_TYPE, goodsType.getNumber());
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a context that is not an activity needs
            // FLAG_ACTIVITY_NEW_TASK, because there is no task to join.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        viewModel = ViewModelProviders.of(this).get(RechargeViewModel.class);
        TextView balance = findViewById(R.id.tvRechargeBalance);
        viewModel.getBalance().observe(this, value -> balance.setText(getString(R.string.wallet_diamonds, value)));
        viewModel.refreshBalance();
        Constant.GoodsType goodsType = Constant.GoodsType.forNumber(
                getIntent().getIntExtra(EXTRA_GOODS_TYPE, Constant.GoodsType.GT_DIAMOND.getNumber()));
        viewModel.loadRechargeProducts(goodsType).observe(this, result -> {
            if (!result.isSuccess()) {
                toast(R.string.wallet_request_failed);
                return;
            }
            List<Wallet.RechargeProduct> products = result.data.getProductList();
            List<String> rows = new ArrayList<>();
            for (Wallet.RechargeProduct product : products) {
                rows.add(getString(R.string.wallet_recharge_row, product.getDiamonds(),
                        StringUtils.formatAmount(product.getPrice() / 10.0)));
            }
            ListView list = findViewById(R.id.lvRechargeProducts);
            list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
            // Rows and products share indices, so the tapped position picks the product shown in
            // that row.
            list.setOnItemClickListener((parent, view, position, id) -> order(products.get(position)));
        });
    }

    private void order(Wallet.RechargeProduct product) {
        productId = product.getProductId();
        viewModel.recharge(productId, null).observe(this, result -> {
            if (!result.isSuccess()) {
                toast(R.string.wallet_request_failed);
                return;
            }
            orderId = result.data.getOrderId();
            MiBuyInfo info = new MiBuyInfo();
            info.setCpOrderId(orderId);
            // The amount is the reply's price cut to an int, not the price from the product list.
            info.setAmount((int) result.data.getPrice());
            info.setCount(1);
            // This activity is both the caller and the OnPayProcessListener, so the payment result
            // comes back to finishPayProcess.
            MiCommplatform.getInstance().miUniPay(this, info, this);
        });
    }

    @Override
    public void finishPayProcess(PayResponseInfo responseInfo) {
        // A null response, any code other than success, or no stored order ends here with a notice
        // and no second call.
        if (responseInfo == null || responseInfo.getCode() != PayResponseInfo.CODE_SUCCESS || orderId == null) {
            toast(R.string.wallet_pay_not_done);
            return;
        }
        // Unlike the first call, the second recharge call sends the stored order id. The toast
        // tells whether the server accepted it.
        viewModel.recharge(productId, orderId).observe(this, result ->
                toast(result.isSuccess() ? R.string.wallet_recharge_done : R.string.wallet_request_failed));
    }
}
