package com.valletro.aphrodite.common.utils;

import java.io.File;
import java.io.IOException;

/**
 * File helpers of the app.
 */
public final class FileUtils {
    private FileUtils() {
    }

    public static File getFileByPath(String path) {
        return path == null || path.trim().isEmpty() ? null : new File(path);
    }

    /**
     * Makes an empty file at the path, with its parent folders, replacing a file already there.
     */
    public static boolean createFile(File file) {
        if (file == null || (file.exists() && !file.delete())) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean fileExists(String path) {
        File file = getFileByPath(path);
        return file != null && file.isFile();
    }

    public static boolean deleteFile(String path) {
        File file = getFileByPath(path);
        return file != null && (!file.exists() || file.delete());
    }
}
