/*
 * Moves broadcast handling off the main thread. onReceive calls goAsync() and queues a
 * BroadcastRunnable on AsyncExecutor, which calls the subclass's onBackgroundReceive and then
 * finishes the pending result. The receiver and context are held weakly: if the receiver has been
 * collected, the runnable only finishes the broadcast.
 */
package com.valletro.upgrade.aphrodite.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.AsyncExecutor;

import java.lang.ref.WeakReference;

public abstract class BaseReceiver extends BroadcastReceiver {
    public abstract void onBackgroundReceive(Context paramContext, Intent paramIntent);

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
        // goAsync() has to be called inside onReceive. The returned PendingResult is finished
        // later on the worker thread.
        PendingResult pending = goAsync();
        AsyncExecutor.execute(new BroadcastRunnable(paramContext, paramIntent, pending, this), 1);
    }

    static class BroadcastRunnable implements Runnable {
        private WeakReference<BaseReceiver> receiverRef;
        private WeakReference<Context> contextRef;
        private Intent intent;
        private PendingResult pendingResult;

        public BroadcastRunnable(Context context, Intent intent, PendingResult pendingResult, BaseReceiver receiver) {

            this.contextRef = new WeakReference<Context>(context);
            this.intent = intent;
            this.pendingResult = pendingResult;
            this.receiverRef = new WeakReference<BaseReceiver>(receiver);
        }

        @Override
        public void run() {
            // getClass() names the runnable's class, not the receiver subclass.
            String receiverName = getClass().getSimpleName();
            if (receiverRef.get() == null) {
                if (pendingResult != null) {
                    pendingResult.finish();
                }
                return;
            }
            Log.i("GAMECENTER", "BroadcastRunnable name= " + receiverName + "execute onWorkThreadReceive");
            // Throwables from the subclass are caught, so the pending result below is still
            // finished.
            try {
                receiverRef.get().onBackgroundReceive(contextRef.get(), intent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (pendingResult != null) {
                pendingResult.finish();
            }
            Log.i("GAMECENTER", "BroadcastRunnable name= " + receiverName + "execute onWorkThreadReceive finish");
        }
    }

}
