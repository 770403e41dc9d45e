/*
 * Subscribes an Observable so that its work runs on RxJava's io scheduler and its results are
 * delivered on the Android main thread.
 */
package com.valletro.aphrodite.common.base.rxjava;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observable;

public class RxUtil {
    /**
     * The observer receives the Disposable through its own onSubscribe, so nothing is returned
     * here.
     */
    public static <T> void subscribeWith(Observable<T> observable, Observer<T> observer) {
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Uses the same threading as subscribeWith, but takes only an onNext Consumer and returns the
     * Disposable so the caller can cancel.
     */
    public static <T> Disposable subscribeWithDisposable(Observable<T> observable, Consumer<T> consumer) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer);
    }
}
