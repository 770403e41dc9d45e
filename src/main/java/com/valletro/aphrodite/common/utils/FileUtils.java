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
        // A null or blank path gives null, which every method here treats as failure.
        return path == null || path.trim().isEmpty() ? null : new File(path);
    }

    /**
     * Makes an empty file at the path, with its parent folders, replacing a file already there.
     */
    public static boolean createFile(File file) {
        // An existing file is deleted first; if it cannot be deleted, nothing is created and the
        // method returns false.
        if (file == null || (file.exists() && !file.delete())) {
            return false;
        }
        File parent = file.getParentFile();
        // The parent is null for a bare name, which is then created relative to the working
        // directory.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try {
            // Returns false if another file has appeared at the path since the delete.
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /** The file's name without its extension. */
    public static String getFileName(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with a dot whole: ".nomedia" stays ".nomedia", while
        // "a.tar.gz" gives "a.tar".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** True when the folder exists afterwards, made with its parents when missing. */
    public static boolean createOrExistsDir(String path) {
        File dir = getFileByPath(path);
        if (dir == null) {
            return false;
        }
        // An existing file that is not a folder gives false and is left in place.
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }

    public static boolean fileExists(String path) {
        File file = getFileByPath(path);
        return file != null && file.isFile();
    }

    public static boolean deleteFile(String path) {
        File file = getFileByPath(path);
        // A missing file counts as deleted.
        return file != null && (!file.exists() || file.delete());
    }

    /** The extension of a path or file URL, without the dot; "" when it has none. */
    public static String getFileExtension(String path) {
        int dot = path.lastIndexOf('.');
        // Only a dot after the last '/' counts: "a.b/c" gives "" and "x/y.mp4" gives "mp4". A null
        // path throws.
        return dot > path.lastIndexOf('/') ? path.substring(dot + 1) : "";
    }
}
