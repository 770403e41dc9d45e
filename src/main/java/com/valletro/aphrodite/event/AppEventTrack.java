/*
 * Records analytics events by sending each one to two SDKs, OneTrack and MiStat, through one
 * lazily created shared instance. init must run first: it builds the OneTrack client and sets up
 * MiStat, and until it has run, track drops every event. The typed helpers for view, click, login,
 * expose and swipe build a map holding the tip and, except in swipe, the current userId. They then
 * pass it to track, which hands the same map to both SDK paths. Each path adds the pairs from the
 * registered ParamsProvider objects before sending.
 */
package com.valletro.aphrodite.event;

import android.content.Context;

import androidx.collection.ArrayMap;
import androidx.core.util.Pair;

import com.valletro.aphrodite.R;
import com.xiaomi.gamecenter.sdk.ParamsProvider;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;
import com.xiaomi.stat.MiStat;
import com.xiaomi.stat.MiStatParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AppEventTrack {
    /**
     * Volatile, so the unlocked null check in Companion.getInstance sees a fully constructed
     * object once another thread has published it.
     */
    private static volatile AppEventTrack instance;
    public static final Companion companion = new Companion();
    
    /**
     * Read afresh on every helper call; while null, no user_id key is sent.
     */
    public Long userId;
    private OneTrack oneTrack;
    /**
     * Set by the first init call, so any later call is ignored even when it passes a different
     * channel or instance id.
     */
    private final AtomicBoolean initLock = new AtomicBoolean(false);
    /**
     * Providers run in the order they were added, so a later provider can overwrite a key set by
     * an earlier one within the same event.
     */
    private final List<ParamsProvider> paramProviders = new ArrayList<>();
    
    private AppEventTrack() {
        super();
    }
    
    /**
     * isGalaxy picks which OneTrack app id resource is used, and InstanceId is optional: when it
     * is null, no instance id is set.
     */
    public final void init(Context context, boolean isGalaxy, String Channel, String InstanceId) {
        // only the first call initializes the trackers
        if (initLock.compareAndSet(false, true)) {
            String appId;
            if (isGalaxy) {
                appId = context.getString(R.string.one_track_app_id_galaxy);
            } else {
                appId = context.getString(R.string.one_track_app_id);
            }
            this.oneTrack = OneTrack.createInstance(context,
                    new Configuration.Builder().setAppId(appId).setInternational(false).setMode(OneTrack.Mode.APP)
                    .setChannel(Channel).build());
            if (InstanceId != null) {
                OneTrack track = this.oneTrack;
                if (track != null) {
                    track.setInstanceId(InstanceId);
                }
            }
            OneTrack.setDebugMode(false);
            MiStat.initialize(context, context.getString(R.string.mi_track_app_id),
                    context.getString(R.string.mi_track_app_key), false);
            MiStat.setExceptionCatcherEnabled(true);
        }
    }
    
    /**
     * oneTrack is assigned only in init, so before init this check turns every call into a silent
     * no-op rather than an exception.
     */
    public final void track(String eventName, Map<String, String> params) {
        if (oneTrack != null) {
            trackWithOneTrack(eventName, params);
            trackWithMiStat(eventName, params);
        }
    }
    
    private final void trackWithOneTrack(String eventName, Map<String, String> params) {
        ArrayMap<String, String> trackParams;
        // With no caller map and no providers, the SDK receives null instead of an empty map.
        // Provider pairs are put after the caller entries, so a provider returning the key user_id
        // replaces the caller's value.
        if (params == null && paramProviders.isEmpty()) {
            trackParams = null;
        } else {
            trackParams = new ArrayMap<>();
            if (params != null) {
                trackParams.putAll(params);
            }
            // append the values supplied by the registered providers
            for (ParamsProvider provider : paramProviders) {
                // provide() is called again in trackWithMiStat, so each provider runs twice per
                // event; a null pair adds nothing.
                Pair pair = provider.provide();
                if (pair != null) {
                    trackParams.put((String) pair.first, (String) pair.second);
                }
            }
        }
        OneTrack track = this.oneTrack;
        if (track != null) {
            track.track(eventName, (Map) trackParams);
            return;
        }
        // Reached only when oneTrack is null, and it throws IllegalStateException.
        throwNotInit();
    }
    
    private final void trackWithMiStat(String eventName, Map<String, String> params) {
        MiStatParams statParams;
        // Builds the same merge as trackWithOneTrack, copying the caller entries one at a time
        // through putString before the provider pairs.
        if (params == null && paramProviders.isEmpty()) {
            statParams = null;
        } else {
            statParams = new MiStatParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    statParams.putString(entry.getKey(), entry.getValue());
                }
            }
            for (ParamsProvider provider : paramProviders) {
                Pair pair = provider.provide();
                if (pair != null) {
                    statParams.putString((String) pair.first, (String) pair.second);
                }
            }
        }
        MiStat.trackEvent(eventName, statParams);
    }
    
    public final void trackView(String tip, String refTip) {
        // The event name is the enum constant's name, shared by both view helpers.
        String eventName = Event.view.name();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("tip", tip);
        Long uid = this.userId;
        if (uid != null) {
            params.put("user_id", String.valueOf(uid.longValue()));
        }
        if (refTip != null) {
            params.put("ref_tip", refTip);
        }
        track(eventName, (Map) params);
    }
    
    public final void trackViewWithParams(String tip, String refTip, Map<String, String> params) {
        String eventName = Event.view.name();
        ArrayMap<String, String> allParams = new ArrayMap<>();
        allParams.put("tip", tip);
        Long uid = this.userId;
        if (uid != null) {
            allParams.put("user_id", String.valueOf(uid.longValue()));
        }
        if (refTip != null) {
            allParams.put("ref_tip", refTip);
        }
        // The caller map goes in last, so its keys win: with tip "home" and params {tip=feed}, the
        // event is sent with tip=feed.
        if (params != null) {
            allParams.putAll(params);
        }
        track(eventName, (Map) allParams);
    }
    
    public final void trackClick(String tip, Map<String, String> params) {
        String eventName = Event.click.name();
        ArrayMap<String, String> allParams = new ArrayMap<>();
        allParams.put("tip", tip);
        Long uid = this.userId;
        if (uid != null) {
            allParams.put("user_id", String.valueOf(uid.longValue()));
        }
        if (params != null) {
            allParams.putAll(params);
        }
        track(eventName, (Map) allParams);
    }
    
    /**
     * Wraps the name as element_name and routes it through trackClick, which adds tip and user_id.
     */
    public final void trackClickElement(String name, String tip) {
        Map<String, String> params = new android.util.ArrayMap<>();
        params.put("element_name", name);
        trackClick(tip, params);
    }
    
    public final void trackLogin(String tip, Map<String, String> params) {
        String eventName = Event.login.name();
        ArrayMap<String, String> allParams = new ArrayMap<>();
        allParams.put("tip", tip);
        Long uid = this.userId;
        if (uid != null) {
            allParams.put("user_id", String.valueOf(uid.longValue()));
        }
        if (params != null) {
            allParams.putAll(params);
        }
        track(eventName, (Map) allParams);
    }
    
    public final void trackExpose(String tip, Map<String, String> params) {
        String eventName = Event.expose.name();
        ArrayMap<String, String> allParams = new ArrayMap<>();
        allParams.put("tip", tip);
        Long uid = this.userId;
        if (uid != null) {
            allParams.put("user_id", String.valueOf(uid.longValue()));
        }
        if (params != null) {
            allParams.putAll(params);
        }
        track(eventName, (Map) allParams);
    }
    
    /**
     * Unlike the other helpers, it never adds user_id.
     */
    public final void trackSwipe(String tip, Map<String, String> params) {
        String eventName = Event.swipe.name();
        ArrayMap<String, String> allParams = new ArrayMap<>();
        allParams.put("tip", tip);
        if (params != null) {
            allParams.putAll(params);
        }
        track(eventName, (Map) allParams);
    }
    
    private static void throwNotInit() {
        throw new IllegalStateException("EventTrack not init");
    }
    
    public final void addParamsProvider(ParamsProvider provider) {
        paramProviders.add(provider);
    }
    
    /**
     * Delegates to Companion, which creates the instance on first use.
     */
    public static final AppEventTrack getInstance() {
        return companion.getInstance();
    }
    
    public static final class Companion {
        
        private Companion() {
            super();
        }
        
        public final AppEventTrack getInstance() {
            // Double-checked locking: the outer check skips the lock once the instance exists. The
            // inner check stops two threads that both saw null from each creating one.
            if (instance == null) {
                AppEventTrack track;
                synchronized (this) {
                    if (instance == null) {
                        instance = new AppEventTrack();
                    }
                    track = instance;
                }
                return track;
            }
            return instance;
        }
    }
}
