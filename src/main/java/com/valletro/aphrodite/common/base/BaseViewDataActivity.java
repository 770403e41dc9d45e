package com.valletro.aphrodite.common.base;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * A screen whose layout is inflated through its data binding. onCreate runs, in order:
 * shouldInit, the binding of getLayoutResId, shouldLoadData, initView, initListeners, onAfterInit.
 */
public abstract class BaseViewDataActivity<T extends ViewDataBinding> extends BaseMessageActivity {
    /**
     * null before onCreate and when shouldInit returns false.
     */
    public T binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldInit(savedInstanceState)) {
            // Without setup the screen has no binding and no content view, and none of the later
            // steps run.
            return;
        }
        binding = DataBindingUtil.setContentView(this, getLayoutResId());
        // With the screen as lifecycle owner, LiveData in the layout updates while the screen
        // lives.
        binding.setLifecycleOwner(this);
        // Asked after the binding exists but before initView.
        boolean loadData = shouldLoadData(savedInstanceState);
        initView();
        initListeners();
        onAfterInit(loadData);
    }

    public boolean shouldInit(Bundle savedInstanceState) {
        return true;
    }

    public abstract int getLayoutResId();

    public boolean shouldLoadData(Bundle savedInstanceState) {
        return true;
    }

    public void initView() {
    }

    public void initListeners() {
    }

    /** Runs last in onCreate; loadData tells whether the screen should load its data now. */
    public void onAfterInit(boolean loadData) {
    }
}
