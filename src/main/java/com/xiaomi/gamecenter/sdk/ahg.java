package com.xiaomi.gamecenter.sdk;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log lines to the current log file: a().a is the file, a(priority, tag, message) writes
 * one line with its time, level and tag. Nothing is written while no file is set.
 */
public final class ahg {
    private static final ahg INSTANCE = new ahg();
    /**
     * Indexed by android.util.Log priority: 2 gives 'V' and 7 gives 'A'; 0, 1 and any value out of
     * range give '?'.
     */
    private static final String LEVELS = "??VDIWEA";
    public volatile java.io.File a;

    private ahg() {
    }

    public static ahg a() {
        return INSTANCE;
    }

    public static void a(int priority, String tag, String message) {
        // The file is read once, so a change to a during the write can't split one line across two
        // files.
        java.io.File file = INSTANCE.a;
        if (file == null) {
            return;
        }
        // A new formatter for each line, since SimpleDateFormat must not be shared between
        // threads.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
        char level = priority >= 0 && priority < LEVELS.length() ? LEVELS.charAt(priority) : '?';
        // The lock keeps lines from different threads from mixing. The file is opened in append
        // mode for each line and closed after it.
        synchronized (INSTANCE) {
            try (Writer writer = new FileWriter(file, true)) {
                writer.write(time + " " + level + "/" + tag + ": " + message + "\n");
            } catch (IOException e) {
                // A failed line goes only to logcat and is not tried again.
                Log.e("ahg", "cannot write log file " + file, e);
            }
        }
    }
}
