/*
 * Closes streams while swallowing IOException, and writes a single file or a whole folder tree
 * into a ZipOutputStream that the caller opens and finishes.
 */
package com.valletro.aphrodite.common.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stream helpers.
 */
public final class IOUtils {
    private IOUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Adds a file under the entry name, or a folder with everything in it.
     */
    public static void zipFile(ZipOutputStream zipOut, File file, String entryName, String comment) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // An empty folder, or one whose listing returns null, still gets an entry with a
            // trailing slash so it appears in the archive.
            if (children == null || children.length == 0) {
                zipOut.putNextEntry(new ZipEntry(entryName + "/"));
                zipOut.closeEntry();
                return;
            }
            for (File child : children) {
                // Children are named by their path under the folder: folder "logs" holding "a.txt"
                // gives "logs/a.txt". Only file entries carry the comment.
                zipFile(zipOut, child, entryName + "/" + child.getName(), comment);
            }
            return;
        }
        ZipEntry entry = new ZipEntry(entryName);
        entry.setComment(comment);
        zipOut.putNextEntry(entry);
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                zipOut.write(buffer, 0, count);
            }
        } finally {
            // The input is closed even when the copy throws; closeEntry is then skipped and the
            // exception reaches the caller.
            closeQuietly(in);
        }
        zipOut.closeEntry();
    }
}
