package com.xiaomi.gamecenter.sdk;

/**
 * Maps a source string to a cache file name.
 */
public interface FileNameGenerator {

  /**
   * Generates the cache file name for the given source.
   */
  String generate(String source);
}
