package com.valletro.aphrodite.pay.ui;

import android.content.Context;
import android.content.Intent;

import com.aphrodite.model.pb.Constant;
import com.valletro.aphrodite.common.base.BaseCompatActivity;

/**
 * The recharge screen for a kind of goods (extra "goods_type", the number of a
 * Constant.GoodsType). Only its start is in the build yet; the products and the payment are not.
 */
public class RechargeActivity extends BaseCompatActivity {
    public static final String EXTRA_GOODS_TYPE = "goods_type";

    public static void start(Context context, Constant.GoodsType goodsType) {
        Intent intent = new Intent(context, RechargeActivity.class);
        intent.putExtra(EXTRA_GOODS_TYPE, goodsType.getNumber());
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

}
