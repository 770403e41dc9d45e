/*
 * Static wrappers around android.util.Log. Each level method checks its own flag, builds the
 * message in buildLogMessage and sends it with a tag made of "^_^" plus the caller's tag, padded
 * with '=' to 28 characters. When enabled is true, buildLogMessage puts the thread id and the
 * calling class, method, file and line in front of the message. It finds them by walking a fresh
 * stack trace and pads them to 93 characters, so tag and message columns line up in logcat.
 */
package com.valletro.aphrodite.common.recorder.core.utils;

import android.os.SystemClock;
import android.util.Log;

import java.util.Locale;

import timber.log.Timber;

/**
 * Logging utils.
 */
public class Logger {

    private static final String logTag = Logger.class.getSimpleName();

    /**
     * Controls only the caller-location prefix; messages are still sent when it is false.
     */
    public static boolean enabled = true;
    /**
     * Checked before any formatting, so a disabled level skips String.format and the stack walk.
     */
    private static boolean verboseEnabled = true;
    private static boolean debugEnabled = true;
    private static boolean infoEnabled = true;
    private static boolean warnEnabled = true;
    private static boolean errorEnabled = true;

    /**
     * Holds the elapsed realtime at which it was created.
     */
    public static class TimeCalculator {
        long startTime = 0;

        public TimeCalculator() {
            // elapsedRealtime counts milliseconds since boot, including deep sleep, so it is
            // unaffected by wall-clock changes.
            startTime = SystemClock.elapsedRealtime();
        }
    }

    public enum LogLevel {
        V,
        D,
        I,
        W,
        E
    }

    /**
     * Send log message: verbose level.
     */
    public static void logVerbose(String tag, String format, Object... args) {
        if (verboseEnabled) {
            String msg = buildLogMessage(format, args);
            // Tag example: "WavUtils" becomes "^_^WavUtils", which is 11 characters, plus 17 '='
            // to reach 28.
            Log.v(padToWidth("^_^" + tag, 28), msg);
            Timber.d(null);
        }
    }

    /**
     * Send log message: debug level.
     */
    public static void logDebug(String tag, String format, Object... args) {
        if (debugEnabled) {
            String msg = buildLogMessage(format, args);
            Log.d(padToWidth("^_^" + tag, 28), msg);
            Timber.d(null);
        }
    }

    /**
     * Send log message: info level.
     */
    public static void logInfo(String tag, String format, Object... args) {
        if (infoEnabled) {
            String msg = buildLogMessage(format, args);
            Log.i(padToWidth("^_^" + tag, 28), msg);
            Timber.d(null);
        }
    }

    /**
     * Send log message: warn level.
     */
    public static void logWarn(String tag, String format, Object... args) {
        if (warnEnabled) {
            String msg = buildLogMessage(format, args);
            Log.w(padToWidth("^_^" + tag, 28), msg);
            Timber.d(null);
        }
    }

    /**
     * Send log message: error level.
     */
    public static void logError(String tag, String format, Object... args) {
        if (errorEnabled) {
            String msg = buildLogMessage(format, args);
            Log.e(padToWidth("^_^" + tag, 28), msg);
            Timber.d(null);
        }
    }

    /**
     * Log exception.
     */
    public static void logException(Throwable throwable, String tag, String format, Object... args) {
        if (errorEnabled) {
            String msg = buildLogMessage(format, args);
            // Passing throwable makes Log.e append its stack trace to the message.
            Log.e(padToWidth("^_^" + tag, 28), msg, throwable);
            Timber.d(throwable);
        }
    }

    /*
    Generate log message string.
     */
    private static String buildLogMessage(String format, Object[] args) {
        try {
            // With no args the format string is used verbatim, so a '%' in it is harmless; with
            // args, Locale.US keeps digits and separators the same whatever the device locale.
            String msg = args == null || args.length == 0 ? format : String.format(Locale.US, format, args);

            if (enabled) {
                // In this trace index 0 is buildLogMessage and index 1 is the logX method that
                // called it, so index 2 is the code that called the logger directly.
                StackTraceElement[] trace = new Throwable().fillInStackTrace().getStackTrace();

                String callerClazz = "";
                String callerMethod = "";
                String callerFilename = "";
                int callerLineNumber = 0;

                for (int i = 2; i < trace.length; i++) {
                    if (trace[i].getClass().equals(Logger.class)) {
                        continue;
                    }

                    callerClazz = trace[i].getClassName();
                    // Keeps the simple class name: "a.b.Foo" becomes "Foo"; with no dot,
                    // lastIndexOf gives -1 and the whole name is kept.
                    callerClazz = callerClazz.substring(callerClazz.lastIndexOf('.') + 1);
                    callerMethod = trace[i].getMethodName();
                    callerFilename = trace[i].getFileName();
                    callerLineNumber = trace[i].getLineNumber();
                    break;
                }

                // %03d pads the thread id to three digits: id 7 prints "[007]", while ids of 1000
                // or more print in full.
                String nameAndLineNumber = String.format(Locale.US, "[%03d] %s.%s(%s:%d)", Thread.currentThread().getId(),
                        callerClazz,
                        callerMethod,
                        callerFilename,
                        callerLineNumber);
                msg = String.format(Locale.US, "%s> %s", padToWidth(nameAndLineNumber, 93), msg);
            }
            return msg;
        } catch (Exception e) {
            // A mismatch between format and arguments, for example, lands here; the error is
            // logged and the fixed placeholder below is returned in place of the message.
            Logger.logException(e, logTag, e.getMessage());
        }

        return "----->ERROR LOG STRING<------";
    }

    /**
     * Pad the incoming string with trailing '=' up to the given width.
     */
    private static String padToWidth(String str, int width) {
        StringBuilder buf = new StringBuilder();

        // The filler holds 100 '=' characters, so width minus the string length must not exceed
        // 100; the widths 28 and 93 used here always fit.
        if (str.length() >= width) {
            buf.append(str);
        } else {
            buf.append(str).append(("====================================================================================================")
                    .substring(0, width - str.length()));
        }

        return buf.toString();
    }
}
