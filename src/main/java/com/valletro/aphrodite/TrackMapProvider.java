/*
 * Builds the common parameter map attached to tracked events from the build channel, the installed
 * version code and the signed-in user id. Both static accessors return the same single instance.
 * Each provide() call builds a fresh HashMap, so a caller can add to the result without changing
 * what later calls return.
 */
package com.valletro.aphrodite;

import com.valletro.aphrodite.common.Constants;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.valletro.aphrodite.common.utils.SystemUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters every tracked event carries: channel, app version and, when signed in, uid.
 */
public final class TrackMapProvider {
    private static final TrackMapProvider INSTANCE = new TrackMapProvider();

    private TrackMapProvider() {
    }

    public static TrackMapProvider getInstance() {
        return INSTANCE;
    }

    public static TrackMapProvider create() {
        return INSTANCE;
    }

    public Map<String, String> provide() {
        Map<String, String> map = new HashMap<>();
        map.put("channel", Constants.getChannel());
        map.put("version_code", String.valueOf(SystemUtil.getVersionCode(AppContextProvider.getContext())));
        long uid = UserManager.getInstance().getCurrentUserId();
        // A uid of zero or below is left out entirely, so the map then holds two keys instead of
        // three.
        if (uid > 0) {
            map.put("uid", String.valueOf(uid));
        }
        return map;
    }
}
