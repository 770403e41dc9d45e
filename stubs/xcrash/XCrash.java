/*
 * Stand-in for the xCrash crash catcher (xcrash.XCrash), called through the short names of a
 * shrunk build: XCrash.a(context, params) is init, and InitParameters' fields are b = log
 * directory, j / v / K = how many Java / native / ANR logs to keep, s / G / Q = the Java /
 * native / ANR callbacks. It catches uncaught Java exceptions for real: each is written to a
 * log file in the log directory (keeping only the newest j), the Java callback gets its path,
 * and the exception goes on to the handler that was there before. Native crashes and ANRs come
 * from native code and the system, which this host does not have, so their settings are only kept.
 */
package xcrash;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public final class XCrash {
    private static final String JAVA_LOG_SUFFIX = ".java.xcrash";
    private static JavaCrashHandler handler;

    private XCrash() {
    }

    /** Starts catching with these settings (a later call replaces them); returns 0. */
    public static synchronized int a(Context context, InitParameters params) {
        String logDir = params.b != null ? params.b
                : new File(context.getFilesDir(), "tombstones").getAbsolutePath();
        if (handler == null) {
            handler = new JavaCrashHandler(Thread.getDefaultUncaughtExceptionHandler());
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        handler.logDir = new File(logDir);
        handler.maxLogs = params.j;
        handler.callback = params.s;
        return 0;
    }

    public static class InitParameters {
        public String b;
        public int j = 10;
        public ICrashCallback s;
        public int v = 10;
        public ICrashCallback G;
        public int K = 10;
        public ICrashCallback Q;
    }

    private static final class JavaCrashHandler implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler previous;
        volatile File logDir;
        volatile int maxLogs;
        volatile ICrashCallback callback;

        JavaCrashHandler(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            try {
                File log = writeLog(thread, throwable);
                trimLogs();
                ICrashCallback cb = callback;
                if (cb != null) {
                    cb.a(log.getAbsolutePath());
                }
            } catch (Throwable ignored) {
                // Catching must never stop the crash from going on.
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        }

        private File writeLog(Thread thread, Throwable throwable) throws IOException {
            File dir = logDir;
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            Date now = new Date();
            String stamp = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(now);
            File log = new File(dir, "tombstone_" + stamp + "_" + android.os.Process.myPid() + JAVA_LOG_SUFFIX);
            try (PrintWriter out = new PrintWriter(new FileWriter(log))) {
                out.println("Crash type: 'java'");
                out.println("Crash time: '" + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(now) + "'");
                out.println("pid: " + android.os.Process.myPid() + ", tid: " + thread.getId() + ", name: " + thread.getName());
                out.println();
                out.println("java stacktrace:");
                throwable.printStackTrace(out);
            }
            return log;
        }

        /** Deletes the oldest Java logs beyond the number to keep. */
        private void trimLogs() {
            File[] logs = logDir.listFiles((d, name) -> name.endsWith(JAVA_LOG_SUFFIX));
            if (logs == null || logs.length <= maxLogs) {
                return;
            }
            Arrays.sort(logs, (x, y) -> x.getName().compareTo(y.getName()));
            for (int i = 0; i < logs.length - Math.max(maxLogs, 0); i++) {
                logs[i].delete();
            }
        }
    }
}
