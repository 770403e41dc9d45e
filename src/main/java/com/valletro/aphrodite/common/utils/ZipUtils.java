/*
 * Two static archive helpers. unzipFile extracts the file entries of a zip archive into one flat
 * folder and reports success as a boolean. zipFiles writes the given files into a new archive
 * through IOUtils.zipFile and returns a numeric status: 1 when SDCardUtils.a() holds, 4 on an I/O
 * error or a missing output file, and 10 on success.
 */
package com.valletro.aphrodite.common.utils;

import com.mi.mimsgsdk.utils.NetworkUtils;
import com.mi.mimsgsdk.utils.SDCardUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import timber.log.Timber;

public class ZipUtils {

    public final static String TAG = ZipUtils.class.getSimpleName();

    /**
     * Any exception returns false, and files already written stay on disk.
     */
    public static boolean unzipFile(String zipFile, String dest) {
        try {
            Timber.d("dest: " + dest);
            // 解压缩文件
            File destFile = new File(dest);
            if (!destFile.exists()) {
                destFile.mkdirs();
            }
            FileInputStream fIn = new FileInputStream(zipFile);
            ZipInputStream zipin = new ZipInputStream(fIn);
            ZipEntry ze = zipin.getNextEntry();
            // One 1 MiB buffer is reused for every entry.
            byte[] buffer = new byte[1024 * 1024];
            while (ze != null) {

                // Directory entries are skipped, so no subfolders are created under dest.
                if (ze.isDirectory()) {
                } else {
                    String filename = ze.getName();
                    int pos = filename.lastIndexOf("/");
                    // The path is dropped: "a/b/c.txt" becomes dest/c.txt, so same-named entries
                    // from different folders overwrite each other.
                    filename = filename.substring(pos + 1);
                    File file = new File(dest, filename);
                    file.createNewFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    int count;
                    // read returns -1 at the end of the current entry, so this copies only that
                    // entry.
                    while ((count = zipin.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, count);
                    }
                    fileOutputStream.close();
                }
                ze = zipin.getNextEntry();
            }
            zipin.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * zip文件
     *
     * @param files       需要压缩的文件列表
     * @param zipFilePath zip文件路径
     * @return 结果码：10 成功，4 失败
     */
    public static int zipFiles(File[] files,
                               String zipFilePath, long maxLength) {
        LogInfo.log("zipUploadFile");
        // When SDCardUtils.a() returns true, 1 is returned before any file is opened.
        if (SDCardUtils.a()) {
            return 1;
        }
        FileOutputStream fos = null;
        ZipOutputStream zipOut = null;
        try {
            // zip输出流
            fos = new FileOutputStream(zipFilePath, false);
            zipOut = new ZipOutputStream(fos);
            // 向压缩文件中输出数据
            if (files != null && files.length > 0) {
                for (File logFile : files) {
                    IOUtils.zipFile(zipOut, logFile, logFile.getName(), null);
                }
            }
            zipOut.flush();
        } catch (IOException e) {
            LogInfo.log(e.getMessage());
            return 4;
        } finally {
            // Runs on both success and error, closing the zip stream before the file stream.
            IOUtils.closeQuietly(zipOut);
            IOUtils.closeQuietly(fos);
        }
        // Checked after the streams are closed.
        File zip = new File(zipFilePath);
        if (!zip.exists()) {
            return 4;
        }

        LogInfo.log("networkprobe nettestok start zipDir file success");
        // Called with the app context only on the success path, just before 10 is returned.
        NetworkUtils.a(AppContextProvider.get());
        return 10;
    }
}
