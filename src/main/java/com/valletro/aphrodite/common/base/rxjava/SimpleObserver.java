/*
 * Base Observer that ties each subscription's lifetime to an optional CompositeDisposable and
 * hands items and errors to subclass hooks. The Disposable is added to the composite on subscribe
 * and removed once the stream ends, so the composite holds only live subscriptions; without a
 * composite the observer just forwards events.
 */
package com.valletro.aphrodite.common.base.rxjava;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import io.reactivex.disposables.CompositeDisposable;

public abstract class SimpleObserver<T> implements Observer<T> {
    private CompositeDisposable compositeDisposable;
    private Disposable subscription;

    public SimpleObserver() {
    }

    public SimpleObserver(CompositeDisposable compositeDisposable) {
        this.compositeDisposable = compositeDisposable;
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        subscription = disposable;
        // A composite that is already disposed is skipped, since adding to it would dispose this
        // subscription at once.
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.add(subscription);
        }
    }

    @Override
    public final void onError(Throwable e) {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            // CompositeDisposable.remove also disposes the removed subscription, and the removal
            // happens before the subclass hook runs.
            compositeDisposable.remove(subscription);
        }
        handleError(e);
    }

    @Override
    public final void onComplete() {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.remove(subscription);
        }
        onFinished();
    }

    @Override
    public final void onNext(T t) {
        handleNext(t);
    }

    /**
     * Called only on completion, not after onError.
     */
    public void onFinished() {

    }

    public abstract void handleNext(T t);

    public abstract void handleError(Throwable e);


}
