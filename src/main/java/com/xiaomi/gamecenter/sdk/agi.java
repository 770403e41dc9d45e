package com.xiaomi.gamecenter.sdk;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mi.milink.sdk.client.MiLinkClient;
import com.valletro.aphrodite.common.AppExecutors;
import com.valletro.aphrodite.common.data.manager.UserManager;

/**
 * The MiLink session of the signed-in user: b() tells whether it is logged in, c() the state of
 * the connection. The app logs in again whenever b() turns false while an account is stored.
 */
public final class agi implements MiLinkClient.StateListener {
    private static final agi INSTANCE = new agi();
    /**
     * Holds no value until the first state callback.
     */
    private final MutableLiveData<Boolean> loggedIn = new MutableLiveData<>();
    private final MutableLiveData<Integer> connectionState = new MutableLiveData<>();
    /**
     * Null until the first callback, so the first login state is always posted.
     */
    private Boolean lastLoggedIn;

    private agi() {
    }

    public static agi a() {
        return INSTANCE;
    }

    public LiveData<Boolean> b() {
        return loggedIn;
    }

    public LiveData<Integer> c() {
        return connectionState;
    }

    /**
     * Logs the user's session in with the service token of the sign-in; once in, opens the user's
     * IM channel and takes the user's own profile from the server.
     */
    public void a(Context context, String uid, String serviceKey, String serviceToken, Object config) {
        AppExecutors.networkExecutor.execute(() -> {
            // uid must be a decimal number; parseLong throws otherwise. The IM login and the
            // profile refresh run only when the MiLink login succeeds.
            if (MiLinkClient.login(Long.parseLong(uid), serviceToken)) {
                MiMsgManager.getInstance().login(Long.parseLong(uid));
                UserManager.getInstance().refreshCurrentUser();
            }
        });
    }

    /** Logs the session and the IM channel out. */
    public void d() {
        // The IM channel goes out before the MiLink session that carries it.
        MiMsgManager.getInstance().logout();
        MiLinkClient.logoff();
    }

    @Override
    public synchronized void onStateChanged(int state, boolean isLoggedIn) {
        // The connection state is posted every time, even when it has not changed.
        AppExecutors.runOnMainThread(() -> connectionState.setValue(state));
        // Only a change is posted, so a refused login does not start another one.
        if (lastLoggedIn == null || lastLoggedIn != isLoggedIn) {
            lastLoggedIn = isLoggedIn;
            AppExecutors.runOnMainThread(() -> loggedIn.setValue(isLoggedIn));
        }
    }
}
