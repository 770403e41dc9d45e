/*
 * uploadFile streams the file body over HttpURLConnection and takes the trimmed response text as
 * the address, and it blocks the calling thread on the network. uploadImageFile wraps it with a
 * JPEG type and optional deletion. upload instead reads the whole file into memory and sends it as
 * a protobuf request through RequestSender, taking the URL from the reply. Failures are logged and
 * reported as null.
 */
package com.valletro.aphrodite.account.upload;

import android.content.Context;
import android.net.Uri;

import com.google.protobuf.ByteString;
import com.mi.milink.sdk.aidl.PacketData;
import com.mi.mimsgsdk.proto.MiMsgProto;

import com.valletro.aphrodite.common.AppConfig;
import com.valletro.aphrodite.common.utils.LogInfo;
import com.xiaomi.gamecenter.sdk.RequestSender;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/**
 * Uploads a file to the app's file store (AppConfig.uploadUrl), or a chat image to the MiMsg
 * service, and returns the address it is kept under, or null when the upload fails.
 */
public class UploadManager {
    public static final String CMD_UPLOAD_IMAGE = "opensdk.usermsg.uploadimage";
    /**
     * Used for both the connect and the read timeout, 30 seconds each.
     */
    private static final int TIMEOUT_MILLIS = 30000;

    public UploadManager() {
    }

    public UploadManager(Context context) {
    }

    public String uploadFile(long uid, File file) {
        return uploadFile(uid, file, "application/octet-stream");
    }

    public String uploadFile(long uid, File file, String contentType) {
        // A null, missing or directory path returns null without any network call.
        if (file == null || !file.isFile()) {
            return null;
        }
        // The uid and the file name travel as query parameters, encoded by the builder, and the
        // body carries only the raw bytes.
        String url = Uri.parse(AppConfig.uploadUrl).buildUpon()
                .appendQueryParameter("uid", String.valueOf(uid))
                .appendQueryParameter("name", file.getName())
                .build().toString();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            // Both streams close once the body is written, before the response is read.
            try (OutputStream out = connection.getOutputStream(); InputStream in = new FileInputStream(file)) {
                copy(in, out);
            }
            // Only 200 counts as success; any other status, including other 2xx codes, gives null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogInfo.log("upload " + file.getName() + " failed: " + connection.getResponseCode());
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                copy(in, body);
            }
            String address = body.toString("utf-8").trim();
            // A blank reply is treated as a failure, so callers see null rather than an empty
            // address.
            return address.isEmpty() ? null : address;
        } catch (IOException e) {
            LogInfo.log("upload " + file.getName() + " failed: " + e);
            return null;
        } finally {
            // connection stays null if openConnection failed, hence the check.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Uploads a picture; a compressed copy (isCompressed) is deleted once it is sent. */
    public String uploadImageFile(long uid, File file, boolean isCompressed) {
        String address = uploadFile(uid, file, "image/jpeg");
        if (isCompressed) {
            // The file is deleted whether or not the upload succeeded.
            file.delete();
        }
        return address;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    /** The chat image's URL, or null when the file can't be read or the upload failed. */
    public String upload(long uid, File file, boolean isOrigin) {
        try {
            MiMsgProto.UploadImageReq req = MiMsgProto.UploadImageReq.newBuilder()
                    .setGuid(String.valueOf(uid)).setData(ByteString.copyFrom(Files.readAllBytes(file.toPath()))).build();
            PacketData data = RequestSender.getInstance().sendSync(CMD_UPLOAD_IMAGE, req);
            if (data == null) {
                return null;
            }
            // A malformed reply throws InvalidProtocolBufferException, which is an IOException, so
            // it also ends in the catch and returns null. A non-zero retCode gives null too.
            MiMsgProto.UploadImageRsp rsp = MiMsgProto.UploadImageRsp.parseFrom(data.getData());
            return rsp.getRetCode() == 0 ? rsp.getUrl() : null;
        } catch (IOException e) {
            LogInfo.log("upload " + file.getName() + " failed: " + e);
            return null;
        }
    }
}
