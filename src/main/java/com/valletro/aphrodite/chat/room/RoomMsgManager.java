/*
 * Sends chat messages to a room over a request channel: plain text with optional mentions, a
 * picture or emoji, and horn messages. Each send first checks connectivity. If the device is
 * offline, it posts a connection-error toast to the main thread and returns without building a
 * request. Otherwise it builds a protobuf request stamped with the uid and roomId given at
 * construction, wraps the bytes in a PacketData under a command string, and hands it to
 * RequestSender with an anonymous ResponseListener. Every reply is parsed as Room.SendMessageRsp,
 * and its ret code decides whether the caller's optional callback runs or a toast is shown. A
 * transport failure logs the error and shows a toast.
 */
package com.valletro.aphrodite.chat.room;

import android.text.TextUtils;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.Horn;
import com.aphrodite.model.pb.Room;
import com.google.protobuf.InvalidProtocolBufferException;
import com.mi.milink.sdk.aidl.PacketData;
import com.mi.milink.sdk.session.common.ResponseListener;
import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.common.base.ToastUtils;
import com.valletro.aphrodite.common.data.model.room.EmojiBean;
import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.valletro.aphrodite.common.utils.ConfigUtil;
import com.valletro.aphrodite.common.utils.LogInfo;
import com.valletro.aphrodite.common.utils.connectivity.Connectivity;
import com.xiaomi.gamecenter.sdk.RequestSender;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import timber.log.Timber;

public class RoomMsgManager {
    /**
     * Copied into every request this instance builds, together with roomId.
     */
    private long uid;
    private long roomId;


    public RoomMsgManager(long uid, long roomId) {
        this.uid = uid;
        this.roomId = roomId;
    }

    /**
     * 发送文本消息
     *
     * @param content         消息内容
     * @param sendCallback    发送成功回调
     * @param atUserInfoBeans 发送的@用户列表
     */
    public final void sendTextMessage(String content, SendCallback sendCallback, List<Long> atUserInfoBeans) {
        // 检查网络
        if (!Connectivity.isConnected(ConfigUtil.appContext)) {
            // The toast is posted to the Android main thread, so this method can be called from
            // any thread. Returning here means no request is sent and no callback is ever invoked.
            AndroidSchedulers.mainThread().scheduleDirect(RoomMsgManager::showConnectionError);

            return;
        }
        Room.SendMessageReq.Builder builder = Room.SendMessageReq.newBuilder();
        // A null or empty list leaves the mention field unset. A list such as [1001, 1002] adds
        // both ids in that order.
        if ((atUserInfoBeans != null) && (atUserInfoBeans.size() > 0)) {
            builder.addAllAt(atUserInfoBeans);
        }

        // Text and picture messages share one command string; only the type field set here tells
        // them apart on the server.
        Room.SendMessageReq req = builder.setUid(uid)
                .setRoomId(roomId)
                .setType(Constant.MessageType.TEXT)
                .setContent(content)
                .build();
        PacketData packetData = new PacketData();
        packetData.setData(req.toByteArray());
        packetData.setCommand("aphrodite.room.sendmessage");

        // The reply arrives asynchronously, so sendTextMessage returns right after this call and
        // reports its outcome only through the listener.
        RequestSender.getInstance().send(packetData, new ResponseListener() {

            @Override
            public final void onDataSendSuccess(int i, PacketData packetData) {
                try {
                    // If the bytes do not parse, the stack trace is printed and nothing else
                    // happens: no callback and no toast.
                    Room.SendMessageRsp response = Room.SendMessageRsp.parseFrom(packetData.getData());
                    AndroidSchedulers.mainThread().scheduleDirect(() -> notifySendResult(response, sendCallback, content));
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }

            private void notifySendResult(Room.SendMessageRsp response, RoomMsgManager.SendCallback callback, String content) {
                // Only ret code 0 reaches the callback, and it receives the content the caller
                // sent rather than anything from the response. 7001 maps to the sensitive-words
                // toast, 6002 to the forbidden toast, and any other code to the generic send
                // error.
                if (response.getRetCode() == 0) {
                    if (callback != null) {
                        callback.sendCallback(content);
                    }
                } else if (response.getRetCode() == 7001) {
                    ToastUtils.showToast(R.string.room_notice_sensitive_words);
                } else if (response.getRetCode() == 6002) {
                    ToastUtils.showToast(R.string.forbidden);
                } else {
                    ToastUtils.showToast(R.string.room_message_send_error);
                }
            }

            @Override
            public final void onDataSendFailed(int i, String s) {
                LogInfo.log("发送文本消失败： i=" + i + " s: " + s);
                ToastUtils.showToast(R.string.room_message_send_error);
            }
        });
    }

    /**
     * The connection-error text comes from the common module's resources, not this module's R.
     */
    private static void showConnectionError() {
        ToastUtils.showToast(ConfigUtil.appContext.getResources().getString(com.valletro.aphrodite.common.R.string.connection_error));
    }

    /*
     * 发送图片消息
     */
    public final void sendPictureMessage(EmojiBean bean, GifCallback gifCallback) {
        // 检查网络
        if (!Connectivity.isConnected(ConfigUtil.appContext)) {
            AndroidSchedulers.mainThread().scheduleDirect(RoomMsgManager::showPictureConnectionError);
            return;
        }
        Room.SendMessageReq.Builder builder = Room.SendMessageReq.newBuilder();
        // A null or empty url leaves the url field unset. The emoji name is sent as content either
        // way.
        if (!TextUtils.isEmpty(bean.url)) {
            builder.setUrl(bean.url);
        }
        Room.SendMessageReq req = builder.setUid(uid)
                .setRoomId(roomId)
                .setType(Constant.MessageType.PICTURE)
                .setContent(bean.emojiName)
                .build();
        PacketData packetData = new PacketData();
        packetData.setData(req.toByteArray());
        packetData.setCommand("aphrodite.room.sendmessage");

        RequestSender.getInstance().send(packetData, new ResponseListener() {
            @Override
            public final void onDataSendSuccess(int i, PacketData packetData) {
                try {
                    Room.SendMessageRsp response = Room.SendMessageRsp.parseFrom(packetData.getData());
                    // Codes 0 and 7001 both hand the returned urls to the callback. 6002 and every
                    // other code show a toast and skip the callback.
                    if ((response.getRetCode() == 0) || (response.getRetCode() == 7001)) {
                        AndroidSchedulers.mainThread().scheduleDirect(() -> notifyPictureResult(response, gifCallback));
                    } else if (response.getRetCode() == 6002) {
                        ToastUtils.showToast(R.string.forbidden);
                    } else {
                        ToastUtils.showToast(R.string.room_message_send_error);
                    }

                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }

            // Maps the response's gifUrl and url onto GifCallback's gifUrl and staticUrl
            // arguments, in that order.
            private void notifyPictureResult(Room.SendMessageRsp response, RoomMsgManager.GifCallback gifCallback) {
                // Timber.d is called with the whole response for debugging the returned urls.
                Timber.d("sendGif message response: " + response);
                if (gifCallback != null) {
                    gifCallback.sendGifCallback(response.getGifUrl(), response.getUrl());
                }
            }

            @Override
            public final void onDataSendFailed(int i, String s) {
                LogInfo.log("发送文本消失败： i=" + i + " s: " + s);
                ToastUtils.showToast(R.string.room_message_send_error);
            }
        });
    }

    private static void showPictureConnectionError() {
        ToastUtils.showToast(ConfigUtil.appContext.getResources().getString(com.valletro.aphrodite.common.R.string.connection_error));
    }


    /*
     * 发送喇叭消息
     */
    public final void sendHornMessage(String content, Constant.HornType hornType, HornCallback callback) {
        // 检查网络
        if (!Connectivity.isConnected(ConfigUtil.appContext)) {
            AndroidSchedulers.mainThread().scheduleDirect(RoomMsgManager::showHornConnectionError);
            return;
        }
        // Unlike the room messages, this request carries no message type; the horn type and text
        // are its payload.
        Horn.SendUserHornReq req = Horn.SendUserHornReq.newBuilder()
                .setUid(uid)
                .setRoomId(roomId)
                .setHornType(hornType)
                .setMessage(content)
                .build();
        PacketData packetData = new PacketData();
        packetData.setData(req.toByteArray());
        packetData.setCommand("aphrodite.horn.send");

        RequestSender.getInstance().send(packetData, new ResponseListener() {

            @Override
            public final void onDataSendSuccess(int i, PacketData packetData) {
                try {
                    // The horn reply is decoded with Room.SendMessageRsp, and only its ret code is
                    // read.
                    Room.SendMessageRsp response = Room.SendMessageRsp.parseFrom(packetData.getData());
                    AndroidSchedulers.mainThread().scheduleDirect(() -> notifyHornResult(response, callback, content));
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }

            // Code 0 calls onSuccess. Every nonzero code, whether 7001, 6002 or another, ends in
            // onFailure with that raw code, and this path shows no toast, so the caller decides
            // how to report it.
            private void notifyHornResult(Room.SendMessageRsp messageResponse, RoomMsgManager.HornCallback callback, String content) {
                if (messageResponse.getRetCode() == 0) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else if (messageResponse.getRetCode() == 7001) {
                    if (callback != null) {
                        int retCode = messageResponse.getRetCode();
                        AppContextProvider.getContext().getString(R.string.room_notice_sensitive_words);
                        callback.onFailure(retCode);
                    }
                } else if (messageResponse.getRetCode() == 6002) {
                    if (callback != null) {
                        int retCode = messageResponse.getRetCode();
                        AppContextProvider.getContext().getString(R.string.forbidden);
                        callback.onFailure(retCode);
                    }
                } else {
                    if (callback != null) {
                        int retCode = messageResponse.getRetCode();
                        AppContextProvider.getContext().getString(R.string.room_message_send_error);
                        callback.onFailure(retCode);
                    }
                }
            }

            @Override
            public final void onDataSendFailed(int i, String s) {
                LogInfo.log("发送喇叭失败： i=" + i + " s: " + s);
                ToastUtils.showToast(R.string.room_horn_send_error);
            }
        });
    }

    private static void showHornConnectionError() {
        ToastUtils.showToast(ConfigUtil.appContext.getResources().getString(com.valletro.aphrodite.common.R.string.connection_error));
    }

    /**
     * Receives the text exactly as passed to sendTextMessage.
     */
    public interface SendCallback {
        void sendCallback(String content);
    }

    /**
     * gifUrl and staticUrl come from the server's reply, not from the EmojiBean that was sent.
     */
    public interface GifCallback {
        void sendGifCallback(String gifUrl, String staticUrl);
    }

    /**
     * onFailure receives the server ret code; transport failures and offline checks do not reach
     * this callback.
     */
    public interface HornCallback {
        void onSuccess();

        void onFailure(int errorCode);
    }

}
