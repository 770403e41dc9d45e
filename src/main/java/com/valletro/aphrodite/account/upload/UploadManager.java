package com.valletro.aphrodite.account.upload;

import android.content.Context;

import com.google.protobuf.ByteString;
import com.mi.milink.sdk.aidl.PacketData;
import com.mi.mimsgsdk.proto.MiMsgProto;
import com.xiaomi.gamecenter.sdk.RequestSender;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import timber.log.Timber;

/**
 * Uploads a chat image to the MiMsg service and gives back its URL.
 */
public class UploadManager {
    public static final String CMD_UPLOAD_IMAGE = "opensdk.usermsg.uploadimage";

    private final Context context;

    public UploadManager(Context context) {
        this.context = context;
    }

    /** The image's URL, or null when the file can't be read or the upload failed. */
    public String upload(long uid, File file, boolean isOrigin) {
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            Timber.b("UploadManager read %s failed: %s", file, e.toString());
            return null;
        }
        MiMsgProto.UploadImageReq req = MiMsgProto.UploadImageReq.newBuilder()
                .setGuid(String.valueOf(uid)).setData(ByteString.copyFrom(bytes)).build();
        PacketData data = RequestSender.getInstance().sendSync(CMD_UPLOAD_IMAGE, req);
        try {
            if (data == null) {
                return null;
            }
            MiMsgProto.UploadImageRsp rsp = MiMsgProto.UploadImageRsp.parseFrom(data.getData());
            return rsp.getRetCode() == 0 ? rsp.getUrl() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
