package com.valletro.aphrodite.common.base.rxjava;

import com.xiaomi.gamecenter.sdk.AndroidSchedulers;
import com.xiaomi.gamecenter.sdk.Consumer;
import com.xiaomi.gamecenter.sdk.Disposable;
import com.xiaomi.gamecenter.sdk.Observer;
import com.xiaomi.gamecenter.sdk.Schedulers;

import io.reactivex.Observable;

public class RxUtil {
    /**
     * Work runs on the io scheduler and results arrive on the Android main thread, so observers
     * may touch views.
     */
    public static <T> void subscribeWith(Observable<T> observable, Observer<T> observer) {
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Same threading as subscribeWith; the caller owns the returned Disposable.
     */
    public static <T> Disposable subscribeWithDisposable(Observable<T> observable, Consumer<T> consumer) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer);
    }
}
