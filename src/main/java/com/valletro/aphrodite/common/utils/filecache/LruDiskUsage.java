package com.valletro.aphrodite.common.utils.filecache;

import com.xiaomi.gamecenter.sdk.FileComparators;
import com.xiaomi.gamecenter.sdk.FileProcessor;

import java.io.File;
import java.util.Arrays;

/**
 * Marks a cache file as just used, then deletes the least recently used files of its folder
 * until the folder is within the limit that the subclass sets.
 */
public abstract class LruDiskUsage implements FileProcessor {

    public abstract boolean isWithinLimit(long dirSize, int fileCount);

    @Override
    public void process(File file) throws Exception {
        // The file is touched first, so that it counts as just used before the others are ordered.
        file.setLastModified(System.currentTimeMillis());
        File[] files = file.getParentFile().listFiles();
        if (files == null) {
            return;
        }
        // The loop deletes in this order, so this order decides which files go first.
        Arrays.sort(files, new FileComparators.ModifiedTimeComparator());
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        int count = files.length;
        for (File f : files) {
            if (isWithinLimit(size, count)) {
                break;
            }
            long length = f.length();
            // The file being processed is never deleted. A failed delete leaves the size and the
            // count unchanged. If the list runs out first, the folder stays over its limit.
            if (!f.equals(file) && f.delete()) {
                size -= length;
                count--;
            }
        }
    }
}
