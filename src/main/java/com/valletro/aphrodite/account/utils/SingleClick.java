/*
 * Turns a view's clicks into an RxJava stream that passes only the first click in each 500 ms
 * window and forwards it to the listener.
 */
package com.valletro.aphrodite.account.utils;

import android.view.View;

import com.jakewharton.rxbinding3.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class SingleClick {

    /**
     * 防抖点击
     */
    public static void bindDebouncedClick(View view, View.OnClickListener clickListener) {
        // A null view returns before subscribing.
        if (view == null) {
            return;
        }

        RxView.clicks(view)
                //防抖动间隔 500毫秒
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe((Consumer) obj -> {
                    // With a null listener, clicks are still throttled but nothing runs.
                    if (clickListener != null) {
                        clickListener.onClick(view);
                    }
                });
    }
}
