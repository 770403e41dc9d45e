/*
 * Stand-in for androidx.databinding.ViewStubProxy of the data-binding runtime: stands in a
 * binding for a ViewStub, and when the stub inflates, binds the inflated layout (null when it is
 * not a binding layout) and reruns the containing binding.
 */
package androidx.databinding;

import android.view.ViewStub;

public class ViewStubProxy {
    private ViewStub mViewStub;
    private ViewDataBinding mViewDataBinding;
    private ViewDataBinding mContainingBinding;

    public ViewStubProxy(ViewStub viewStub) {
        mViewStub = viewStub;
        // Unlike the library, no other inflate listener can be chained here.
        mViewStub.setOnInflateListener((stub, inflated) -> {
            mViewDataBinding = DataBindingUtil.bind(mContainingBinding.mBindingComponent, inflated, stub.getLayoutResource());
            // An inflated stub leaves the view tree.
            mViewStub = null;
            mContainingBinding.invalidateAll();
            mContainingBinding.executePendingBindings();
        });
    }

    public void setContainingBinding(ViewDataBinding containingBinding) {
        mContainingBinding = containingBinding;
    }

    /** The stub, or null once it has inflated. */
    public ViewStub getViewStub() {
        return mViewStub;
    }

    /** The binding of the inflated layout, or null before the stub inflates. */
    public ViewDataBinding getBinding() {
        return mViewDataBinding;
    }
}
