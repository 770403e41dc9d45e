/*
 * Stand-in for the QiYu (Unicorn) customer-service SDK's entry point (com.qiyukf.unicorn.api.Unicorn),
 * a sign-in-like service kept in process with no customer-service server: config keeps the app
 * key, options and image loader; setUserInfo keeps the customer and reports success;
 * openServiceActivity opens no screen: it records the consultation (title, source, customer) as
 * the open session and raises SDK event 1, "session started", to the app's event factory;
 * logout forgets the customer and closes the session. Messages sent through MessageService join
 * the open session.
 */
package com.qiyukf.unicorn.api;

import android.content.Context;

import com.netease.nimlib.sdk.RequestCallback;
import com.qiyukf.unicorn.api.event.EventProcessFactory;

import java.util.ArrayList;
import java.util.List;

public final class Unicorn {
    /** The event the SDK raises when a consultation session has started. */
    private static final int EVENT_SESSION_STARTED = 1;

    private static Context appContext;
    private static String appKey;
    private static YSFOptions options;
    private static UnicornImageLoader imageLoader;
    private static YSFUserInfo userInfo;
    private static Session openSession;
    private static int sessionCount;

    private Unicorn() {
    }

    public static synchronized void config(Context context, String key, YSFOptions ysfOptions, UnicornImageLoader loader) {
        appContext = context.getApplicationContext();
        appKey = key;
        options = ysfOptions;
        imageLoader = loader;
    }

    public static void setUserInfo(YSFUserInfo info, RequestCallback callback) {
        synchronized (Unicorn.class) {
            userInfo = info;
        }
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        EventProcessFactory factory;
        synchronized (Unicorn.class) {
            sessionCount++;
            openSession = new Session(String.valueOf(sessionCount), title, source,
                    userInfo == null ? null : userInfo.userId);
            factory = options == null || options.sdkEvents == null ? null : options.sdkEvents.eventProcessFactory;
        }
        if (factory != null) {
            factory.eventOf(EVENT_SESSION_STARTED);
        }
    }

    public static synchronized void logout() {
        userInfo = null;
        openSession = null;
    }

    /** SDK-internal: the customer set by setUserInfo, or null. */
    public static synchronized YSFUserInfo userInfo() {
        return userInfo;
    }

    /** SDK-internal: the id of the open consultation session, or null. */
    public static synchronized String openSessionId() {
        return openSession == null ? null : openSession.id;
    }

    /** SDK-internal: a sent text joins the open session when it is addressed to it. */
    public static synchronized void addToOpenSession(String sessionId, String text) {
        if (openSession != null && openSession.id.equals(sessionId)) {
            openSession.messages.add(text);
        }
    }

    private static final class Session {
        final String id;
        final String title;
        final ConsultSource source;
        final String userId;
        final List<String> messages = new ArrayList<>();

        Session(String id, String title, ConsultSource source, String userId) {
            this.id = id;
            this.title = title;
            this.source = source;
            this.userId = userId;
        }
    }
}
