package com.xiaomi.gamecenter.sdk;

import android.os.Looper;
import android.os.MessageQueue;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Deferred start work: a() prepares the queue, a(runnable) runs the runnable when the main thread
 * is idle, one at a time.
 */
public final class ale {
    private static final Queue<Runnable> PENDING = new ArrayDeque<>();
    /**
     * Guarded by the class lock, like PENDING.
     */
    private static boolean started;

    private ale() {
    }

    /**
     * Only the first call registers the handler; later calls return at once.
     */
    public static synchronized void a() {
        if (started) {
            return;
        }
        started = true;
        // Looper.getQueue needs API 23.
        Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                Runnable next;
                synchronized (ale.class) {
                    // The runnable is taken under the lock but run outside it, so other threads
                    // can queue work meanwhile.
                    next = PENDING.poll();
                }
                // One runnable runs per idle pass; the rest wait for later passes. Work queued
                // before a() waits until a() is called.
                if (next != null) {
                    next.run();
                }
                // Stays registered; an empty queue costs only this check.
                return true;
            }
        });
    }

    public static synchronized void a(Runnable runnable) {
        PENDING.add(runnable);
    }
}
