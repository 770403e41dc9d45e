/*
 * Registers itself for activity lifecycle callbacks on the first call to getForegroundLiveData,
 * then tracks started activities in a set. Only start and stop do any work; the other callbacks
 * are empty.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.valletro.aphrodite.common.utils.AppContextProvider;

import java.util.HashSet;
import java.util.Set;

/**
 * Whether the app is in the foreground (one of its activities is started). The live data takes
 * true when the first activity starts and false when the last one stops; it is watched from its
 * first use on.
 */
public final class AppForegroundMonitor implements Application.ActivityLifecycleCallbacks {
    public static final AppForegroundMonitor INSTANCE = new AppForegroundMonitor();

    /**
     * Holds null until the first start or stop seen after registration.
     */
    private final MutableLiveData<Boolean> foregroundLiveData = new MutableLiveData<>();
    /**
     * A set, so a repeated start of the same activity is counted once.
     */
    private final Set<Activity> started = new HashSet<>();
    private boolean registered;

    private AppForegroundMonitor() {
    }

    /**
     * Synchronized, so two first calls at once cannot register the callbacks twice.
     */
    public synchronized LiveData<Boolean> getForegroundLiveData() {
        if (!registered) {
            registered = true;
            ((Application) AppContextProvider.getContext().getApplicationContext())
                    .registerActivityLifecycleCallbacks(this);
        }
        return foregroundLiveData;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Activities started before registration are not in the set; the first start seen
        // afterwards makes the size 1 and posts true if the value was null or false.
        if (started.add(activity) && started.size() == 1 && !Boolean.TRUE.equals(foregroundLiveData.getValue())) {
            foregroundLiveData.setValue(true);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started.remove(activity);
        // Removing an activity not in the set does nothing, but an empty set still posts false:
        // from null, a stop of an activity started earlier sets false.
        if (started.isEmpty() && !Boolean.FALSE.equals(foregroundLiveData.getValue())) {
            foregroundLiveData.setValue(false);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
