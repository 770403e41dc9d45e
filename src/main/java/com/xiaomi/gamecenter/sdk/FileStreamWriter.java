/*
 * Copies an InputStream into a file at a given path, replacing any earlier content, and reports
 * success as a boolean.
 */
package com.xiaomi.gamecenter.sdk;

import android.util.Log;

import com.valletro.aphrodite.common.utils.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileStreamWriter {
  /**
   * 8 * 64 * 1024 = 524,288 bytes, used both for the output buffer and for each read chunk.
   */
  private static int bufferSize = 8 * 64 * 1024;

  public static boolean writeToPath(String path, InputStream inputStream) {
    return writeStream(FileUtils.getFileByPath(path), inputStream, false, null);
  }

  public interface WriteCallback {
  }

  private static boolean writeStream(File file, InputStream inputStream, boolean append,
      WriteCallback callback) {
    // If inputStream is null, createFile is never called and the method returns false.
    if (inputStream != null && FileUtils.createFile(file)) {
      OutputStream os = null;
      try {
        // The file is always overwritten, regardless of the append flag.
        os = new BufferedOutputStream(new FileOutputStream(file, false), bufferSize);
        byte[] data = new byte[bufferSize];
        for (int len = 0; (len = inputStream.read(data)) != -1; ) {
          os.write(data, 0, len);
        }
        // The finally block still closes both streams before this true is returned; an IOException
        // while copying falls through to false.
        return true;
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        try {
          inputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
        if (os != null) {
          try {
            os.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    } else {
      Log.e("FileIOUtils", "create file <" + file + "> failed.");
    }
    return false;
  }
}
