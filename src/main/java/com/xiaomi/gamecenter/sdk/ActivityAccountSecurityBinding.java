/*
 * Holds the six views of the account security layout as final, non-null fields, each set once by
 * the constructor and passed on by the binding implementation. Two rows carry a state label kept
 * as its own field; the other two rows keep none.
 */
package com.xiaomi.gamecenter.sdk;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Generated base of ActivityAccountSecurityBindingImpl (activity_account_security): the account
 * security rows that AccountSecurityActivity opens on click, and the two state labels it sets.
 */
public abstract class ActivityAccountSecurityBinding extends ViewDataBinding {
    /**
     * A row with no state label kept in this binding.
     */
    @NonNull
    public final LinearLayout layoutAccountCancel;

    /**
     * Holds tvAuthenticationState.
     */
    @NonNull
    public final LinearLayout layoutAuthentication;

    /**
     * Holds tvBindPhoneState.
     */
    @NonNull
    public final LinearLayout layoutBindPhone;

    /**
     * Like layoutAccountCancel, a row whose inner views are not kept here.
     */
    @NonNull
    public final LinearLayout layoutTeenager;

    /**
     * The label inside layoutAuthentication.
     */
    @NonNull
    public final TextView tvAuthenticationState;

    /**
     * The label inside layoutBindPhone.
     */
    @NonNull
    public final TextView tvBindPhoneState;

    /**
     * The first three arguments go to ViewDataBinding; the views follow in the order the fields
     * are declared.
     */
    protected ActivityAccountSecurityBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout layoutAccountCancel, LinearLayout layoutAuthentication, LinearLayout layoutBindPhone, LinearLayout layoutTeenager, TextView tvAuthenticationState, TextView tvBindPhoneState) {
        super(_bindingComponent, _root, _localFieldCount);
        this.layoutAccountCancel = layoutAccountCancel;
        this.layoutAuthentication = layoutAuthentication;
        this.layoutBindPhone = layoutBindPhone;
        this.layoutTeenager = layoutTeenager;
        this.tvAuthenticationState = tvAuthenticationState;
        this.tvBindPhoneState = tvBindPhoneState;
    }
}
