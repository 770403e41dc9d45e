/*
 * Uploads the app's on-device log files and tells the server where they were stored. The two
 * public upload methods check write-storage permission and then hand the work to the network
 * executor. The worker reads one log directory, then either uploads a single file as it is or zips
 * all files into logZipPath and uploads that. A returned URL is then reported through
 * sendRecordLog. Both workers write the same zip file at logZipPath, and crash logs are deleted
 * only after a successful upload.
 */
package com.valletro.aphrodite.account.upload;

import android.Manifest;
import android.content.Context;

import com.mi.milink.sdk.aidl.PacketData;
import com.mi.milink.sdk.session.common.ResponseListener;
import com.valletro.aphrodite.common.AppExecutors;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.valletro.aphrodite.common.utils.LogInfo;
import com.valletro.aphrodite.common.utils.ZipUtils;
import com.xiaomi.gamecenter.sdk.RequestSender;
import com.xiaomi.mopermission.MoPermission;

import java.io.File;

import timber.log.Timber;

public class LogReport {

    /**
     * Evaluated once, when LogReport is first initialized, so the context provider must already
     * return a context at that point.
     */
    public static final String logZipPath = AppContextProvider.getContext().getExternalCacheDir() + "/log.zip";

    /**
     * Returns without doing anything when write-storage permission is missing. Otherwise it
     * returns at once and the upload runs later on the network executor, so callers get no result.
     */
    public static void uploadAphLogs(Context context){
        if (MoPermission.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Timber.d("捞日志 有权限");
        }else {
            return;
        }

        AppExecutors.networkExecutor.submit(() -> {
            uploadAphLogFiles(context);
        });
    }

    private static void uploadAphLogFiles(Context context) {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        long uid = UserManager.getInstance().getCurrentUserId();

        String filePath = "aph_log";
        // Application logs live under the app-specific external files directory, in the subfolder
        // aph_log.
        File logDir = new File(context.getExternalFilesDir(null), filePath);
        if (!logDir.exists() || !logDir.isDirectory()) {
            return;
        }
        File[] fileList = logDir.listFiles();
        UploadManager uploadManager = new UploadManager();

        // listFiles returns null when the directory cannot be read. Both that case and an empty
        // folder end silently with no upload and no report.
        if (fileList == null || fileList.length == 0) {
            return;
        } else if (fileList.length == 1) {
            String postURL = uploadManager.uploadFile(uid, fileList[0], "application/octet-stream");
            if (postURL != null){
                Timber.d("捞日志 上传成功 日志地址是: " + postURL);

                /**
                 * 服务器需要对日志打点
                 */
                sendRecordLog(UserManager.getInstance().getCurrentUserId(), "server log address=" + postURL);
            } else {
                Timber.d("捞日志 上传失败");
            }

            return;

        } else {
            // Two or more files are packed into the shared zip. Any result other than the success
            // code stops without uploading.
            int r = ZipUtils.zipFiles(fileList, logZipPath, 0L);
            // 10 表示压缩成功
            if (r != 10) {
                return;
            }
        }
        Timber.d("捞日志 压缩成功");
        // Only the zip branch reaches this point, because the single-file branch has already
        // returned.
        String postURL = uploadManager.uploadFile(uid, new File(logZipPath), "application/octet-stream");
        if (postURL != null){
            Timber.d("捞日志 上传成功 日志地址是: " + postURL);

            /**
             * 服务器需要对日志打点
             */
            sendRecordLog(UserManager.getInstance().getCurrentUserId(), "server log address=" + postURL);
        } else {
            Timber.d("捞日志 上传失败");
        }
    }

    public static void uploadCrashLogs(Context context){
        if (MoPermission.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Timber.d("捞日志 有权限");
        }else {
            return;
        }

        AppExecutors.networkExecutor.submit(() -> {
            uploadCrashLogFiles(context);
        });
    }

    /**
     * Unlike application logs, crash logs come from the internal files directory, and they are
     * always zipped, even when there is only one file.
     */
    private static void uploadCrashLogFiles(Context context) {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        long uid = UserManager.getInstance().getCurrentUserId();

        String filePath = "crash_log";
        File logDir = new File(context.getFilesDir(), filePath);
        if (!logDir.exists() || !logDir.isDirectory()) {
            return;
        }
        File[] fileList = logDir.listFiles();
        UploadManager uploadManager = new UploadManager();

        if (fileList == null || fileList.length == 0) {
            return;

        } else {
            int r = ZipUtils.zipFiles(fileList, logZipPath, 0L);
            // 10 表示压缩成功
            if (r != 10) {
                return;
            }
        }
        Timber.d("捞日志 压缩成功");
        String postURL = uploadManager.uploadFile(uid, new File(logZipPath), "application/octet-stream");
        if (postURL != null){
            LogInfo.log("捞日志 上传成功 日志地址是: " + postURL);

            /**
             * 服务器需要对日志打点
             */
            sendRecordLog(UserManager.getInstance().getCurrentUserId(), "啾咪星球crash>>>>>>>> =" + postURL);

            // Removes only the files captured by listFiles above, and only after a successful
            // upload. A failed upload keeps them for the next attempt.
            for (File file : fileList) {
                if (file.exists()) {
                    file.delete();
                }
            }
        } else {
            LogInfo.log("捞日志 上传失败");
        }
    }


    /**
     * Sends uid and msg asynchronously. Both callbacks only log, so a failed report is neither
     * retried nor surfaced to the caller.
     */
    public static void sendRecordLog(long uid, String msg) {
        com.aphrodite.model.pb.System.RecordLogReq req = com.aphrodite.model.pb.System.RecordLogReq
                .newBuilder()
                .setUid(uid)
                .setMsg(msg)
                .build();
        RequestSender.getInstance().send("aphrodite.system.recordlog", new ResponseListener() {
            @Override
            public void onDataSendSuccess(int i, PacketData packetData) {
                Timber.d("捞日志 发送日志成功 i：" + i);
            }

            @Override
            public void onDataSendFailed(int i, String s) {
                Timber.d("捞日志 发送日志失败");
            }
        }, req);
    }

    /**
     * Sends an empty activation request. As with sendRecordLog, the outcome is only logged.
     */
    public static void reportActivation() {
        com.aphrodite.model.pb.System.ActivationReq req = com.aphrodite.model.pb.System.ActivationReq.newBuilder().build();
        RequestSender.getInstance().send("aphrodite.system.activation", new ResponseListener() {
            @Override
            public void onDataSendSuccess(int i, PacketData packetData) {
                Timber.d("服务器开始打点成功 ：" + i);
            }

            @Override
            public void onDataSendFailed(int i, String s) {
                Timber.d("服务器开始打点失败");
            }
        }, req);
    }
}
