/*
 * Timber tree that writes to Logcat with tags prefixed "Aph_Release_Log ", but only while a
 * "log_switch" file exists in the app's external files folder. Messages of 4000 or more characters
 * are split before printing.
 */
package com.valletro.aphrodite.common.utils.log;

import android.util.Log;

import com.valletro.aphrodite.common.utils.ConfigUtil;

import java.io.File;

import timber.log.Timber;

public class ReleaseLogTree extends Timber.DebugTree {
    private static final int MAX_LOG_LENGTH = 4000;

    @Override
    public final void log(int priority, String tag, String message, Throwable t) {
        if (isLoggable(priority)) {
            final String releaseTag = "Aph_Release_Log " + tag;
            if (message.length() < MAX_LOG_LENGTH) {
                // ASSERT goes through Log.wtf; every other priority uses println.
                if (priority == Log.ASSERT) {
                    Log.wtf(releaseTag, message);
                } else {
                    Log.println(priority, releaseTag, message);
                }
                return;
            }

            // Split by line, then ensure each line can fit into Log's maximum length.
            for (int i = 0, length = message.length(); i < length; i++) {
                // Each line is printed on its own, and a longer line is cut into 4000-character
                // parts: a single 9000-character line prints as 4000, 4000 and 1000. The for
                // loop's i++ steps over each newline.
                int newline = message.indexOf('\n', i);
                newline = newline != -1 ? newline : length;
                do {
                    int end = Math.min(newline, i + MAX_LOG_LENGTH);
                    String part = message.substring(i, end);
                    if (priority == Log.ASSERT) {
                        Log.wtf(releaseTag, part);
                    } else {
                        Log.println(priority, releaseTag, part);
                    }
                    i = end;
                } while (i < newline);
            }

        }
    }

    @Override
    public final boolean isLoggable(int priority) {
        // Checked on every call, so creating or deleting the file switches logging without a
        // restart.
        File logSwitchFile = new File(ConfigUtil.appContext.getExternalFilesDir(null),
                "log_switch");
        if (logSwitchFile.exists()) {
            return true;
        }
        return false;
    }
}
