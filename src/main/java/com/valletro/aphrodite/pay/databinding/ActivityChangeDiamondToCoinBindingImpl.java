/*
 * Binds a layout's views to two variables, a Long balance and a String change amount. The setters
 * store a value, set a dirty bit under the lock and request a rebind. executeBindings later
 * snapshots and clears the bits, then updates only the views whose inputs changed. Bit 0x1 marks
 * balance, 0x2 marks changeNum and 0x4 means refresh everything. The masks 0x5 and 0x6 therefore
 * select the balance views and the change-number view.
 */
package com.valletro.aphrodite.pay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.valletro.aphrodite.pay.BR;
import com.valletro.aphrodite.pay.R;
import com.xiaomi.gamecenter.sdk.ActivityChangeDiamondToCoinBinding;

public class ActivityChangeDiamondToCoinBindingImpl extends ActivityChangeDiamondToCoinBinding {

  private static final ViewDataBinding.IncludedLayouts includedLayouts;
  private static final SparseIntArray viewIdToIndex;

  static {
    includedLayouts = null;
    // Views listed here carry no binding tag and are found by ID. Their indices 4 to 11 follow the
    // tagged indices 0 to 3, which makes the 12 slots passed to mapBindings.
    viewIdToIndex = new SparseIntArray();
    viewIdToIndex.put(R.id.iv_black, 4);
    viewIdToIndex.put(R.id.tv_tobill, 5);
    viewIdToIndex.put(R.id.ll_data, 6);
    viewIdToIndex.put(R.id.tv_1, 7);
    viewIdToIndex.put(R.id.iv_2, 8);
    viewIdToIndex.put(R.id.tv_all, 9);
    viewIdToIndex.put(R.id.edt_num, 10);
    viewIdToIndex.put(R.id.v_3, 11);
  }
  private final com.valletro.aphrodite.common.widget.immerselayout.ImmerseLinearLayout mboundView0;
  private final android.widget.TextView mboundView2;

  public ActivityChangeDiamondToCoinBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, includedLayouts, viewIdToIndex));
  }
  private ActivityChangeDiamondToCoinBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.EditText) bindings[10]
        , (android.widget.ImageView) bindings[8]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.LinearLayout) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[3]
        , (android.view.View) bindings[11]
        );
    this.mboundView0 = (com.valletro.aphrodite.common.widget.immerselayout.ImmerseLinearLayout) bindings[0];
    // The binding tags were only needed to find these views during mapping, so they are cleared
    // afterwards.
    this.mboundView0.setTag(null);
    this.mboundView2 = (android.widget.TextView) bindings[2];
    this.mboundView2.setTag(null);
    this.changeNumView.setTag(null);
    this.changeButton.setTag(null);
    setRootTag(root);
    // Runs last so the first executeBindings sees bit 0x4 and fills every bound view.
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
      // This assignment replaces any pending bits, since 0x4 alone already satisfies both the 0x5
      // and 0x6 masks.
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final void setBalance(Long Balance) {
    // The value is stored before the bit is set, so any pass that sees the bit also reads the new
    // value.
    this.balance = Balance;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.balanceId);
    super.requestRebind();
  }
  @Override
  public final void setChangeNum(String ChangeNum) {
    this.changeNum = ChangeNum;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.changeNumId);
    super.requestRebind();
  }

  @Override
  public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so only the setters and invalidateAll trigger rebinds.
    return false;
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Bits are read and reset under the lock; a setter that runs later sets fresh bits for the
      // next pass.
      mDirtyFlags = 0;
    }
    // localize variables for thread safety
    java.lang.Long Balance = balance;
    java.lang.String ChangeNum = changeNum;
    long androidXDatabindingViewDataBindingSafeUnboxBalance = 0;
    boolean balanceNotPositive = false;
    boolean androidXDatabindingViewDataBindingSafeUnboxBalanceGt0 = false;
    java.lang.String balanceInfoText = null;
    java.lang.String formattedBalanceInfo = null;

    if ((dirtyFlags & 0x5L) != 0) {
        // read Balance
        androidXDatabindingViewDataBindingSafeUnboxBalance = androidx.databinding.ViewDataBinding.safeUnbox(Balance);

        balanceNotPositive = androidXDatabindingViewDataBindingSafeUnboxBalance <= 0L;
      if((dirtyFlags & 0x5L) != 0) {
        if(balanceNotPositive) {
            // 0x10 and 0x40 mark the non-positive branch, and 0x8 and 0x20 mark the positive one;
            // only 0x20 is read below.
            dirtyFlags |= 0x10L;
            dirtyFlags |= 0x40L;
        }
        else {
            dirtyFlags |= 0x8L;
            dirtyFlags |= 0x20L;
        }
      }
        androidXDatabindingViewDataBindingSafeUnboxBalanceGt0 = !balanceNotPositive;
    }
    // the formatted text is only needed when the balance is positive
    if ((dirtyFlags & 0x20L) != 0) {
        // For example, a balance of 250 becomes "250", which is substituted into the string
        // resource; a balance of 0 skips formatting.
        java.lang.String balanceString = String.valueOf(androidXDatabindingViewDataBindingSafeUnboxBalance);
        formattedBalanceInfo = String.format(mboundView2.getResources().getString(R.string.activity_changecoin_info2), balanceString);
    }

    if ((dirtyFlags & 0x5L) != 0) {
        // A non-positive balance shows empty text instead of the formatted line.
        balanceInfoText = balanceNotPositive ? "" : formattedBalanceInfo;
    }
    if ((dirtyFlags & 0x5L) != 0) {
        TextViewBindingAdapter.setText(this.mboundView2, balanceInfoText);
        // The button is enabled only when the balance is above 0, so 0, negatives and null disable
        // it.
        this.changeButton.setEnabled(androidXDatabindingViewDataBindingSafeUnboxBalanceGt0);
    }
    if ((dirtyFlags & 0x6L) != 0) {
        // The change number is rebound only when bit 0x2 or 0x4 is set.
        TextViewBindingAdapter.setText(this.changeNumView, ChangeNum);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
