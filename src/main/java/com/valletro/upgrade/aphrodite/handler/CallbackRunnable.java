/*
 * Runs produce() on whichever thread calls run(), then hands the result to the optional callback.
 * isMainThreadRequired() picks the callback's thread: MainHandler posts it to the main looper,
 * otherwise it goes to WorkExecutor.
 */
package com.valletro.upgrade.aphrodite.handler;

import com.xiaomi.gamecenter.sdk.WorkExecutor;

public abstract class CallbackRunnable<T> implements Runnable {
    public Callback<T> callback;

    @Override
    public void run() {
        // The result is computed before the callback check, so produce() runs even when no
        // callback is set.
        final T result = produce();
        if (callback != null) {
            if (isMainThreadRequired()) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.call(result);
                    }
                });
            } else {
                WorkExecutor.getInstance();
                WorkExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.call(result);
                    }
                });
            }
        }
    }

    public abstract boolean isMainThreadRequired();
    public abstract T produce();

    public interface Callback<T> {
        void call(T arg);
    }
}
