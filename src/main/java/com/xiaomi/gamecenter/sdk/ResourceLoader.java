/*
 * Loads an animation resource from a source of type T and reports the loaded resource or a
 * throwable to a callback.
 */
package com.xiaomi.gamecenter.sdk;

import com.valletro.aphrodite.gift.component.AnimationRes;

public interface ResourceLoader<T> {

    public interface LoadCallback {
        void onFailed(Throwable throwable);

        void onLoaded(AnimationRes animationRes);
    }

    void cancel();

    void load(T source, LoadCallback loadCallback);
}
