package com.xiaomi.gamecenter.sdk;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the diamond-to-coin exchange screen: the amount field and its buttons, plus the two
 * variables the layout binds, the diamond balance and the amount to exchange.
 */
public abstract class ActivityChangeDiamondToCoinBinding extends ViewDataBinding {
    @NonNull
    public final EditText edtNum;

    @NonNull
    public final ImageView iv2;

    @NonNull
    public final ImageView ivBlack;

    @NonNull
    public final LinearLayout llData;

    @NonNull
    public final TextView tv1;

    @NonNull
    public final TextView tvAll;

    /**
     * Enabled only while the balance is above 0.
     */
    @NonNull
    public final TextView changeButton;

    @NonNull
    public final TextView tvTobill;

    /**
     * Shows the changeNum variable.
     */
    @NonNull
    public final TextView changeNumView;

    @NonNull
    public final View v3;

    /**
     * Layout variables, boxed and nullable; null until their setter first runs.
     */
    @Nullable
    protected Long balance;

    @Nullable
    protected String changeNum;

    /**
     * A subclass passes the inflated layout's views in this parameter order; each field is set
     * once here and never changes.
     */
    protected ActivityChangeDiamondToCoinBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText edtNum, ImageView iv2, ImageView ivBlack, LinearLayout llData, TextView tv1, TextView tvAll, TextView changeButton, TextView tvTobill, TextView changeNumView, View v3) {
        super(_bindingComponent, _root, _localFieldCount);
        this.edtNum = edtNum;
        this.iv2 = iv2;
        this.ivBlack = ivBlack;
        this.llData = llData;
        this.tv1 = tv1;
        this.tvAll = tvAll;
        this.changeButton = changeButton;
        this.tvTobill = tvTobill;
        this.changeNumView = changeNumView;
        this.v3 = v3;
    }

    /**
     * Implemented by the generated subclass; the new value shows at the next binding pass, not at
     * once.
     */
    public abstract void setBalance(@Nullable Long balance);

    public abstract void setChangeNum(@Nullable String changeNum);
}
