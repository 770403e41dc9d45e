/*
 * Forwards each log call to android.util.Log at the matching priority. It reports itself enabled
 * only when LogManager.isLogEnabled() says so, and Logger checks isEnabled() before each call.
 */
package com.valletro.upgrade.aphrodite.log;

import android.util.Log;

import com.xiaomi.gamecenter.sdk.LogAppender;

public class LogcatAppender implements LogAppender {
    @Override
    public final void error(String paramString1, String paramString2, Throwable paramThrowable) {
        // A null throwable takes the two-argument Log.e overload instead.
        if (paramThrowable != null) {
            Log.e(paramString1, paramString2, paramThrowable);
        } else {
            Log.e(paramString1, paramString2);
        }
    }

    @Override
    public final void info(String paramString1, String paramString2) {
        Log.i(paramString1, paramString2);
    }
    @Override
    public final void debug(String paramString1, String paramString2) {
        Log.d(paramString1, paramString2);
    }
    @Override
    public final void warn(String paramString1, String paramString2, Throwable paramThrowable) {
        // The throwable is passed as given, and Logger.warn(String, String) passes null here.
        Log.w(paramString1, paramString2, paramThrowable);
    }
    @Override
    public final boolean isEnabled() {
        LogManager.getInstance();
        return LogManager.isLogEnabled();
    }
}
