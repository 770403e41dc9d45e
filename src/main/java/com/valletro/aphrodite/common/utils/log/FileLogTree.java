/*
 * Timber tree that passes INFO and higher lines to ahg.a(priority, tag, message) and keeps a dated
 * .html log file under "aph_log" in the app's external files folder. The constructor starts
 * cleanup on the RxJava io scheduler. Cleanup deletes dated files older than 3 days. Whether it
 * succeeds or fails, createLogFile then builds today's file reference and stores it in ahg.a().a.
 * Lines logged before that are still forwarded, because log never reads currentFile.
 */
package com.valletro.aphrodite.common.utils.log;

import android.util.Log;

import com.valletro.aphrodite.common.utils.ConfigUtil;
import com.valletro.aphrodite.common.utils.FileUtils;
import com.valletro.aphrodite.common.utils.TimeFormatter;
import com.xiaomi.gamecenter.sdk.ahg;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

/**
 * A Timber tree which logs to a file
 */
public class FileLogTree extends Timber.DebugTree {

    private static final String TAG = FileLogTree.class.getSimpleName();

    // Folder where the log files are kept
    private final File logDir;
    /**
     * Set on the io thread by createLogFile; null until then, or when the folder cannot be made.
     */
    private File currentFile;

    public FileLogTree() {
        super();

        // Save log lines to app files folder in external storage
        logDir = new File(ConfigUtil.appContext.getExternalFilesDir(null), "aph_log");

        // Remove old log files in the background, then point the logger at today's file
        deleteExpiredLogs()
                .subscribeOn(Schedulers.io())
                .subscribe(results -> onLogsCleaned(results),
                        e -> onLogsCleanError(e));
    }

    /**
     * Nothing is deleted when the folder holds 2 or fewer entries, or when a name fails to parse.
     * parse reads from the start and may ignore trailing text such as ".html". A file goes when
     * daysBetween, with a one-day unit of 86,400,000 ms, exceeds 3. Exceptions thrown here reach
     * onLogsCleanError.
     */
    private void deleteExpiredLogs(SingleEmitter<Boolean> singleEmitter) throws Exception {
        if (logDir.exists() && logDir.isDirectory()) {
            File[] files = logDir.listFiles();
            if (files != null && files.length > 2) {
                for (File file : files) {
                    String fileName = FileUtils.getFileName(file);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    Date d = null;
                    try {
                        d = dateFormat.parse(fileName);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (d != null && TimeFormatter.daysBetween(d.getTime(), System.currentTimeMillis(), 86400000) > 3) {
                        Log.d("Log", "delete log: " + fileName + " " + file.delete());
                    }
                }
            }
        }
        // Always emits true, even when nothing was deleted.
        singleEmitter.onSuccess(true);
    }

    private void onLogsCleaned(Boolean results) throws Exception {
        createLogFile();
    }

    private void onLogsCleanError(Throwable e) throws Exception {
        // Cleanup errors still lead to today's file being set.
        createLogFile();
    }

    private Single<Boolean> deleteExpiredLogs() {
        // The cast selects the SingleOnSubscribe form for the reference to the private overload of
        // the same name.
        return Single.create((SingleOnSubscribe<Boolean>) this::deleteExpiredLogs);
    }


    private void createLogFile() {
        // Create log file reference
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Named in the yyyy-MM-dd form that cleanup parses; it is computed once per construction
        // and nothing here refreshes it when the day changes.
        String newFile = format.format(new Date()) + ".html";
        currentFile = buildLogFile(logDir.getPath(), newFile);
        ahg.a().a = currentFile;
    }

    @Override
    public final void log(int priority, String tag, String message, Throwable throwable) {
        try {
            if (isLoggable(priority)) {
                if (throwable != null) {
                    // When a throwable is present, the message Timber built, stack trace included,
                    // is wrapped in a styled pre block so its line breaks survive in the html
                    // file.
                    message = "<pre style=\"font-size:18px\">" + message + "</pre>";
                }
                ahg.a(priority, tag, message);
            }
        } catch (Exception e) {
            // Failures are swallowed here, so logging never throws to the caller.
            Log.e(TAG, "Error while logging into file : " + e);
        }
    }

    @Override
    public final String createStackElementTag(StackTraceElement element) {
        // Appends the line number, e.g. "MainActivity - 42".
        return super.createStackElementTag(element) + " - " + element.getLineNumber();
    }

    /**
     * Helper method to build the log file reference; null if the folder is not usable.
     */
    private static File buildLogFile(String baseFolder, String fileName) {
        // Stays null when createOrExistsDir returns false or throws.
        File fileTmp = null;
        try {
            if (FileUtils.createOrExistsDir(baseFolder)) {
                fileTmp = new File(baseFolder, fileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fileTmp;
    }

    @Override
    public final boolean isLoggable(int priority) {
        // Drops VERBOSE and DEBUG; INFO, WARN, ERROR and ASSERT pass.
        return priority != Log.VERBOSE && priority != Log.DEBUG;
    }
}
