package com.valletro.upgrade.aphrodite;

import android.content.Context;

import com.valletro.upgrade.aphrodite.upgrade.GameCenterSelfUpdate;
import com.xiaomi.gamecenter.sdk.AppVersion;
import com.xiaomi.gamecenter.sdk.ContextHolder;

/**
 * Entry of the self-upgrade module: init sets it up and, with autoCheck, asks the update server
 * for a newer version at once.
 */
public final class UpgradeTool {
    private UpgradeTool() {
    }

    public static void init(Context context, Config config) {
        // The application context, so no activity is held beyond its life.
        ContextHolder.setContext(context.getApplicationContext());
        AppVersion.init(context);
        // Off unless the builder's autoCheck is set.
        if (config.autoCheck) {
            GameCenterSelfUpdate.checkUpdate(null, true);
        }
    }

    public static final class Config {
        final boolean autoCheck;

        /**
         * Package-private: outside the package, a Config comes only from Builder.
         */
        Config(boolean autoCheck) {
            this.autoCheck = autoCheck;
        }
    }

    public static final class Builder {
        public boolean autoCheck;

        public Config build() {
            return new Config(autoCheck);
        }
    }
}
