/*
 * Contract for handling one file; implementations may throw any exception.
 */
package com.xiaomi.gamecenter.sdk;

import java.io.File;

public interface FileProcessor {
  void process(File file) throws Exception;
}
