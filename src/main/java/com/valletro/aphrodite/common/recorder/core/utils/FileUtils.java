/*
 * Static file helpers: a null-safe test for a regular file, formatting of the current time, and a
 * check that a directory path exists or can be created.
 */
package com.valletro.aphrodite.common.recorder.core.utils;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

public class FileUtils {

    /**
     * 判断文件是否存在
     */
    public static boolean isExistingFile(File file) {
        // False for null, a missing path or a directory; true only for an existing regular file.
        return file != null && file.exists() && file.isFile();
    }

    /**
     * get formatted current date
     */
    public static String formatNow(DateFormat dateFormat) {
        long now = System.currentTimeMillis();
        return dateFormat.format(new Date(now));
    }

    /**
     * 确保存在目录
     */
    public static boolean ensureDirectory(String directory) {
        // null or whitespace-only paths count as blank
        boolean blank = true;
        if (directory != null) {
            for (int i = 0; i < directory.length(); i++) {
                if (!Character.isWhitespace(directory.charAt(i))) {
                    blank = false;
                    break;
                }
            }
        }
        // Example: null, "" and "   " all stay blank, so the method returns false without touching
        // the file system.
        File dirFile = blank ? null : new File(directory);
        // An existing path passes only if it is a directory; otherwise mkdirs creates it with any
        // missing parents, and its result is returned.
        return dirFile != null && (dirFile.exists() ? dirFile.isDirectory() : dirFile.mkdirs());
    }

}
