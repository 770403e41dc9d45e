package com.valletro.aphrodite.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that holds its owner only weakly, so a pending message does not keep the
 * owner alive; subclasses handle messages in disposeMessage.
 */
public abstract class BaseHandler<T> extends Handler {
    /**
     * get() returns null once the owner has been collected, so disposeMessage must check it.
     */
    public final WeakReference<T> weakReference;

    public BaseHandler(T owner) {
        // Tied to the main looper, so messages are handled on the main thread whichever thread
        // makes the handler.
        super(Looper.getMainLooper());
        weakReference = new WeakReference<>(owner);
    }

    @Override
    public final void handleMessage(Message msg) {
        disposeMessage(msg);
    }

    public abstract void disposeMessage(Message msg);
}
