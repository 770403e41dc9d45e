/*
 * Lazily creates one process-wide Handler bound to the main looper, so Runnables posted to it run
 * on the UI thread. Double-checked locking over the volatile field keeps concurrent first calls
 * from building two instances.
 */
package com.valletro.upgrade.aphrodite.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.ContextHolder;

public class MainHandler extends Handler {
    private Context context;
    private static volatile MainHandler instance;

    public static MainHandler getInstance() {
        if (instance == null) {
            synchronized (MainHandler.class) {
                if (instance == null) {
                    instance = new MainHandler(ContextHolder.getContext());
                }
            }
        }
        return instance;
    }
    private MainHandler(Context paramContext) {
        super(Looper.getMainLooper());
        this.context = paramContext;
    }
}
