/*
 * Orders files by last-modified time, oldest first.
 */
package com.xiaomi.gamecenter.sdk;

import java.io.File;
import java.util.Comparator;

public final class FileComparators {
    public static final class ModifiedTimeComparator implements Comparator<File> {
        @Override
        public int compare(File file1, File file2) {
            long mTime1 = file1.lastModified();
            long mTime2 = file2.lastModified();
            // Compares the values directly rather than subtracting them, so a large time gap can't
            // overflow the int result; equal times return 0.
            if(mTime1 < mTime2) {
                return -1;
            } else if(mTime1 == mTime2) {
                return 0;
            } else {
                return 1;
            }
        }
    }
}
