package com.valletro.aphrodite.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;
import android.view.View;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valletro.aphrodite.event.AppEventTrack;
import com.valletro.aphrodite.common.base.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * Base of the app's fragments: the hosting activity, EventBus registration for fragments that ask
 * for it, click tracking and the host's loading indicator.
 */
public class BaseFragment extends Fragment {
    public FragmentActivity mActivity;
    /** Main-thread handler for the fragment's delayed work. */
    public final Handler mHandler = new Handler(Looper.getMainLooper());
    /** True once loadData has run for the fragment's view. */
    protected boolean isInitData;
    /** The last visibility the pager gave the page. */
    protected boolean mIsVisibleToUser = true;
    private boolean isLazyLoaded;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // null until the fragment is attached.
        mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same opt-in registration as BaseCompatActivity, for the same reasons.
        if (needEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /** Runs the fragment's setup steps once its view exists: views, then listeners, then data. */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(savedInstanceState);
        initView(view);
        setListener();
        loadData();
        // Set only after loadData, so lazyLoad never runs before the first load.
        isInitData = true;
        // A page that is already visible when its view is made loads lazily now.
        lazyLoadIfVisible();
    }

    /** A new view of the page loads lazily again. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // isInitData stays true, so the next view's lazy load waits only for visibility and the
        // view.
        isLazyLoaded = false;
    }

    /** A page shown after its first load counts as exposed; before that onResume reports it. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Defaults to true, so a fragment outside a pager counts as visible.
        mIsVisibleToUser = isVisibleToUser;
        lazyLoadIfVisible();
        // The isResumed check leaves a page that is not yet resumed to onResume, so it is reported
        // once.
        if (isVisibleToUser && isInitData && isResumed()) {
            onFragmentExpose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment hidden by its transaction is not reported as exposed.
        if (getUserVisibleHint() && !isHidden()) {
            onFragmentExpose();
        }
    }

    /** Called each time the page becomes visible to the user. */
    public void onFragmentExpose() {
    }

    /** A tab page with pages of its own opens the one that the route names; none here has any. */
    public void onNestedRouter(String router) {
    }

    /** Reads the fragment's arguments and sets up what its views need, before initView. */
    public void init(Bundle savedInstanceState) {
    }

    public void initView(View view) {
    }

    public void setListener() {
    }

    public void loadData() {
    }

    /** A lazy page loads its data by lazyLoad, once, when it is first visible with its view. */
    public boolean isLazyLoad() {
        return false;
    }

    public void lazyLoad() {
    }

    private void lazyLoadIfVisible() {
        // getView() is null once the view is destroyed, so a hint given then does not load.
        if (isLazyLoad() && !isLazyLoaded && isInitData && mIsVisibleToUser && getView() != null) {
            // Set before the call, so a reentrant check cannot run lazyLoad twice.
            isLazyLoaded = true;
            lazyLoad();
        }
    }

    @SafeVarargs
    public final void trackView(String id, android.util.Pair<String, String>... params) {
        // Unlike the other tracking methods, this adds no element_name.
        Map<String, String> paramsMap = new ArrayMap<>();
        for (android.util.Pair<String, String> param : params) {
            paramsMap.put(param.first, param.second);
        }
        AppEventTrack.getInstance().trackViewWithParams(id, null, paramsMap);
    }

    public void toast(int resId) {
        ToastUtils.showToast(resId);
    }

    public void toast(String text) {
        ToastUtils.showToast(text);
    }

    @SafeVarargs
    public final void trackSwipe(String name, String id, android.util.Pair<String, String>... params) {
        Map<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put("element_name", name);
        for (android.util.Pair<String, String> param : params) {
            paramsMap.put(param.first, param.second);
        }
        // A swipe is reported as a click with the element name.
        AppEventTrack.getInstance().trackClick(id, paramsMap);
    }

    public boolean needEventBus() {
        return false;
    }

    public void trackClick(String name, String id) {
        // This overload uses androidx Pair, while trackView, trackSwipe and trackExpose take
        // android.util.Pair.
        trackClick(name, id, new Pair[0]);
    }

    @SafeVarargs
    public final void trackClick(String name, String id, Pair<String, String>... params) {
        Map<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put("element_name", name);
        for (Pair<String, String> param : params) {
            paramsMap.put(param.first, param.second);
        }
        AppEventTrack.getInstance().trackClick(id, paramsMap);
    }

    public void trackExpose(String name, String id) {
        trackExpose(name, id, new android.util.Pair[0]);
    }

    @SafeVarargs
    public final void trackExpose(String name, String id, android.util.Pair<String, String>... params) {
        Map<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put("element_name", name);
        for (android.util.Pair<String, String> param : params) {
            paramsMap.put(param.first, param.second);
        }
        AppEventTrack.getInstance().trackExpose(id, paramsMap);
    }

    public void showLoading() {
        // Does nothing when the host is not a BaseCompatActivity or the fragment is not attached.
        if (mActivity instanceof BaseCompatActivity) {
            ((BaseCompatActivity) mActivity).showLoading();
        }
    }

    public void hideLoading() {
        if (mActivity instanceof BaseCompatActivity) {
            ((BaseCompatActivity) mActivity).hideLoading();
        }
    }
}
