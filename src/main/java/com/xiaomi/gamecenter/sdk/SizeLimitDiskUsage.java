/*
 * Cache limit check that passes while the total size stays within 52,428,800 bytes (50 MB),
 * whatever the file count.
 */
package com.xiaomi.gamecenter.sdk;

import com.valletro.aphrodite.common.utils.filecache.LruDiskUsage;

final class SizeLimitDiskUsage extends LruDiskUsage {
  private final long maxSize;

  SizeLimitDiskUsage(long maxSize) {
    this.maxSize = 50 * 1024 * 1024;
  }

  @Override
  public final boolean isWithinLimit(long dirSize, int fileCount) {
    return dirSize <= maxSize;
  }
}
