package com.valletro.upgrade.aphrodite.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.xiaomi.gamecenter.sdk.adk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the app's activities: which are alive, which is in front, whether the app is in the
 * foreground, and tells listeners when it goes to the background or comes back.
 */
public final class AppActivityManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Matched by name, so this module needs no reference to the class.
     */
    private static final String MAIN_ACTIVITY = "com.valletro.aphrodite.ui.MainActivity";
    private static final AppActivityManager INSTANCE = new AppActivityManager();

    public enum ForBackType {
        MAIN_ACTIVITY
    }

    public interface ForBackListener {
        void onBackground();

        void onForeground();
    }

    /**
     * Concurrent, so listeners may be added from any thread. Each type holds one listener; a new
     * one replaces the old.
     */
    public final Map<ForBackType, ForBackListener> forBackListeners = new ConcurrentHashMap<>();
    private final List<Activity> activities = new ArrayList<>();
    /** Activities started and not yet stopped: 0 when the app is in the background. */
    public int activityCount;
    public Activity currentActivity;
    /** The app has gone through its start and opened its main screen. */
    public boolean appLaunched;
    public boolean hasMainActivity;
    public boolean isMainActivityAlive;

    private AppActivityManager() {
    }

    public static AppActivityManager getInstance() {
        return INSTANCE;
    }

    public void addForBackListener(ForBackType type, ForBackListener listener) {
        forBackListeners.put(type, listener);
    }

    /** Registers a screen class; every activity is already kept through the lifecycle callbacks. */
    public void addActivity(Class<?> cls) {
    }

    /**
     * Finishes the earlier activities of cls. The latest one stays: it is the caller when a
     * screen, from its onCreate, closes its other instances.
     */
    public void finishActivity(Class<?> cls) {
        Activity latest = null;
        // Ends on the last created instance of cls, since the list is in creation order.
        for (Activity activity : activities) {
            latest = activity.getClass() == cls ? activity : latest;
        }
        // A copy, so removals by the destroyed callback cannot disturb the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == cls && activity != latest) {
                activity.finish();
            }
        }
    }

    public void finishAllActivities() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Kept in creation order until destroyed.
        activities.add(activity);
        if (MAIN_ACTIVITY.equals(activity.getClass().getName())) {
            hasMainActivity = true;
            // This class never clears appLaunched; hasMainActivity goes false again when the main
            // screen is destroyed.
            appLaunched = true;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the step from 0 to 1 reports foreground. Moving between screens, the next one
        // starts before the last stops, so the count stays above 0.
        if (activityCount++ == 0) {
            for (ForBackListener listener : forBackListeners.values()) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
        adk.a().attach(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Only the step down to 0 reports background.
        if (--activityCount == 0) {
            for (ForBackListener listener : forBackListeners.values()) {
                listener.onBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        // Cleared only if it is the one going, so a newer resumed screen stays current.
        if (currentActivity == activity) {
            currentActivity = null;
        }
        if (MAIN_ACTIVITY.equals(activity.getClass().getName())) {
            hasMainActivity = false;
        }
    }
}
