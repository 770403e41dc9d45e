/*
 * Base fragment that inflates a data-binding layout once and reuses that view until the fragment
 * detaches. onCreate runs the onInit hook. onCreateView fits the screen, then either returns the
 * cached rootView or inflates getLayoutId() into binding and rootView. onDetach drops both, so the
 * next onCreateView inflates again. Click tracking puts the element name into a map for
 * AppEventTrack and passes the id separately.
 */
package com.valletro.aphrodite.common.base;

import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valletro.aphrodite.common.utils.ScreenFitManager;
import com.valletro.aphrodite.event.AppEventTrack;

import java.util.Map;

public abstract class BaseViewDataFragment<T extends ViewDataBinding> extends BaseFragment {
    public T binding;
    protected View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInit(savedInstanceState);
    }

    protected void onInit(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getContext() != null) ScreenFitManager.getInstance().fitScreen(getContext());
        if (rootView != null) {
            return rootView;
        }
        int layoutRes = getLayoutId();
        // A layout id of zero or less skips inflation, so binding stays null and onCreateView
        // returns null.
        if (layoutRes > 0) {
            binding = DataBindingUtil.inflate(inflater, layoutRes, container, false);
            binding.setLifecycleOwner(this);
            rootView = binding.getRoot();
        }
        return rootView;
    }

    protected abstract int getLayoutId();

    @Override
    public void trackClick(String name, String id) {
        Map<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put("element_name", name);

        AppEventTrack.getInstance().trackClick(id, paramsMap);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        binding = null;
        rootView = null;
    }
}
