/*
 * Stand-in for SmartRefreshLayout (see RefreshHeader): a layout that puts the header made by the
 * default creator above its content.
 */
package com.scwang.smart.refresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private static DefaultRefreshHeaderCreator headerCreator;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        if (headerCreator != null) {
            addView(headerCreator.createRefreshHeader(context, this).getView(), 0);
        }
    }

    private OnRefreshListener refreshListener;

    /** setOnRefreshListener. */
    public SmartRefreshLayout a(OnRefreshListener listener) {
        // Kept but never called here; SmartRefreshLayout calls it when the user pulls to refresh.
        refreshListener = listener;
        return this;
    }

    /** finishRefresh; the stand-in draws no refresh state to end. */
    public SmartRefreshLayout a() {
        return this;
    }

    /** finishRefresh(success), as a(). */
    public SmartRefreshLayout d(boolean success) {
        return this;
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }
}
