package com.valletro.aphrodite.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.ArrayMap;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.valletro.aphrodite.event.AppEventTrack;
import com.valletro.aphrodite.common.base.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * Base of the app's fragments: the hosting activity, EventBus registration for fragments that ask
 * for it, click tracking and the host's loading indicator.
 */
public class BaseFragment extends Fragment {
    public Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

    public boolean needEventBus() {
        return false;
    }

    public void trackClick(String name, String id) {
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
        Map<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put("element_name", name);
        AppEventTrack.getInstance().trackExpose(id, paramsMap);
    }

    public void toast(int resId) {
        ToastUtils.showToast(resId);
    }

    public void showLoading() {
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
