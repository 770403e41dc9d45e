/*
 * Cache limit check that passes while the cache holds at most 1000 files, whatever the total size.
 */
package com.xiaomi.gamecenter.sdk;

import com.valletro.aphrodite.common.utils.filecache.LruDiskUsage;

final class CountLimitDiskUsage extends LruDiskUsage {
  private final int maxCount;

  CountLimitDiskUsage(int maxCount) {
    this.maxCount = 1000;
  }

  @Override
  public final boolean isWithinLimit(long dirSize, int fileCount) {
    return fileCount <= maxCount;
  }
}
