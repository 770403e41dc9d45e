/*
 * ViewModel base that owns one CompositeDisposable for its subclasses' subscriptions and disposes
 * them all when the ViewModel is cleared. It is also a LifecycleObserver, but every lifecycle
 * callback here is empty and final, so subclasses cannot hook those events through this class.
 */
package com.valletro.aphrodite.common.base.viewmodel;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;

import timber.log.Timber;

public abstract class BaseViewModel extends ViewModel implements LifecycleObserver {
    /**
     * Public and mutable: it is null after onCleared until resetDisposables is called, so callers
     * must check for null.
     */
    public CompositeDisposable disposables;

    public BaseViewModel() {
        disposables = new CompositeDisposable();
    }

    public void resetDisposables() {
        if (disposables != null) {
            try {
                // clear disposes every held subscription but leaves the composite usable; it is
                // still replaced below.
                disposables.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
            disposables = null;
        }
        // Runs even when disposables was null, so this also restores the field after onCleared.
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void onCleared() {
        super.onCleared();
        if (disposables != null) {
            try {
                // Disposes all pending subscriptions so that no callback reaches the ViewModel
                // after it is cleared.
                disposables.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
            disposables = null;
        }
        Timber.d("%s onCleared...", this.getClass().getSimpleName());
    }

    /**
     * Returns null once the ViewModel has been cleared.
     */
    public final CompositeDisposable getDisposables() {
        return disposables;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    protected final void onCreate(LifecycleOwner owner) {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    protected final void onResume(LifecycleOwner owner) {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    protected final void onPause(LifecycleOwner owner) {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    protected final void onStop(LifecycleOwner owner) {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected final void onDestory() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    protected final void onLifecycleChange(LifecycleOwner owner, Lifecycle.Event event) {

    }
}
