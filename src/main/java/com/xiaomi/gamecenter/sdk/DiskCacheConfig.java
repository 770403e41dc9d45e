/*
 * Holds the single disk-cache configuration, reached through InstanceHolder.instance, which pairs
 * a limit policy with an Md5FileNameGenerator for cache file names.
 */
package com.xiaomi.gamecenter.sdk;

import com.valletro.aphrodite.common.utils.filecache.Md5FileNameGenerator;

/**
 * 配置磁盘缓存方式等。
 */
public final class DiskCacheConfig {
  private FileProcessor sizeLimitUsage = new SizeLimitDiskUsage(50 * 1024 * 1024); // 50MB
  private FileProcessor countLimitUsage = new CountLimitDiskUsage(1000); // No more than 1000 files
  private FileProcessor diskUsage;
  private FileNameGenerator nameGenerator = new Md5FileNameGenerator();

  private DiskCacheConfig() {
  }

  public FileProcessor getDiskUsage() {
    // Falls back to the 50 MB size limit when no policy is set, and keeps it for later calls.
    if(this.diskUsage == null) {
      this.diskUsage = sizeLimitUsage;
    }
    return diskUsage;
  }

  public FileNameGenerator getNameGenerator() {
    return (nameGenerator != null ? nameGenerator : new Md5FileNameGenerator());
  }

  public static final class InstanceHolder {
    public static final DiskCacheConfig instance = new DiskCacheConfig();
  }
}
