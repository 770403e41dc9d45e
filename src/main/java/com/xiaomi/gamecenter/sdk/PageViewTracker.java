package com.xiaomi.gamecenter.sdk;

import com.valletro.aphrodite.event.AppEventTrack;

import java.util.Map;

import timber.log.Timber;

@KotlinMetadata(mv = {1, 1, 16}, d1 = "\0 \n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010$\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0010\u0002\n\u0002\b\u0003\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0012\u0010\u0006\u001a\u0004\u0018\u00010\u00052\u0006\u0010\u0007\u001a\u00020\u0005H\u0007J\u001c\u0010\b\u001a\u00020\t2\u0012\u0010\u0003\u001a\u000e\u0012\u0004\u0012\u00020\u0005\u0012\u0004\u0012\u00020\u00050\u0004H\u0007J\u001a\u0010\n\u001a\u00020\t2\u0006\u0010\u0007\u001a\u00020\u00052\b\u0010\u000b\u001a\u0004\u0018\u00010\u0005H\u0007R\u001c\u0010\u0003\u001a\u0010\u0012\u0004\u0012\u00020\u0005\u0012\u0004\u0012\u00020\u0005\u0018\u00010\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\f", d2 = {"Lcom/valletro/aphrodite/event/PageViewTracker;", "", "()V", "tipMap", "", "", "getViewTip", "componentName", "init", "", "trackView", "fromTip", "event_release"}) public final class PageViewTracker {
    public static final PageViewTracker INSTANCE = new PageViewTracker();
    private static Map<String, String> tipMap;

    private PageViewTracker() {}

    public static final void init(Map<String, String> map) {
        tipMap = map;
    }

    public static final void trackView(String componentName, String fromTip) {
        Timber.d("trackView %s", componentName);
        String tip = null;
        Map<String, String> map = tipMap;
        if (map != null) {
            tip = map.get(componentName);
            if (tip != null) {
                AppEventTrack.getInstance().trackView(tip, fromTip);
            }
        }
    }

    public static final String getViewTip(String componentName) {
        Map<String, String> map = tipMap;
        if (map != null) {
            return map.get(componentName);
        }
        return null;
    }
}
