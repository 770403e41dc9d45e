/*
 * Opens a customer-service chat for a user by first asking the backend for a service token with a
 * protobuf request sent through RequestSender. A successful reply either registers the user with
 * the Unicorn SDK and opens its service screen, or opens a web page when the service is disabled
 * for that user. The message given to openCustomService is kept in a static field and sent later
 * by sendPendingMessage, so that call belongs after a chat session exists. Both fields are static
 * and shared, so a second open replaces the first one's pending message.
 */
package com.valletro.aphrodite.common.customservice;

import android.content.Context;

import com.aphrodite.model.pb.Account;
import com.google.protobuf.InvalidProtocolBufferException;
import com.mi.milink.sdk.aidl.PacketData;
import com.mi.milink.sdk.session.common.ResponseListener;
import com.netease.nimlib.sdk.RequestCallback;
import com.valletro.aphrodite.common.AppConfig;
import com.valletro.aphrodite.common.Constants;
import com.valletro.aphrodite.common.R;
import com.valletro.aphrodite.common.base.ToastUtils;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.router.Router;
import com.valletro.aphrodite.common.rpc.milink.ChannelType;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.qiyukf.unicorn.api.msg.MessageService;
import com.qiyukf.unicorn.api.msg.UnicornMessageBuilder;
import com.xiaomi.gamecenter.sdk.MilinkChannelState;
import com.xiaomi.gamecenter.sdk.RequestSender;

import timber.log.Timber;

public class CustomServiceManager {
    /**
     * Text to send once the chat is open; written by openCustomService and emptied by
     * sendPendingMessage.
     */
    private static String pendingMessage = "";
    /**
     * Set to false whenever the token reply leads to opening a screen or to an SDK failure.
     */
    private static Boolean isOpening = false;

    public static void openCustomService(final Context context, final String serviceId, String message, String userId) {
        pendingMessage = message;
        // An empty userId falls back to the logged-in user; otherwise it must be a decimal number
        // such as "42", or Long.parseLong throws before any request is sent.
        long currentUserId = userId.isEmpty() ? UserManager.getInstance().getCurrentUserId() : Long.parseLong(userId);
        Account.GetQiYuTokenInfoReq req = Account.GetQiYuTokenInfoReq.newBuilder().setUid(currentUserId).build();
        PacketData packetData = new PacketData();
        // The command string selects the backend handler, and the payload is the protobuf encoding
        // of the request.
        packetData.setCommand("aphrodite.account.getqiyutokeninfo");
        packetData.setData(req.toByteArray());

        // Effectively final copy so the anonymous listener can read the id.
        final long finalCurrentUserId = currentUserId;
        ResponseListener responseListener = new ResponseListener() {
            @Override
            public void onDataSendFailed(int i, String s) {
                // Transport failures just show the SDK's message text as a toast.
                String msg = String.format("%s", s);
                ToastUtils.showToast(msg);
            }

            @Override
            public void onDataSendSuccess(int i, PacketData packetData) {
                // Both the business code and the transport code must be zero; otherwise the
                // transport error message is toasted and nothing opens.
                if (packetData.getBusiCode() == 0 && packetData.getMnsCode() == 0) {
                    try {
                        Account.GetQiYuTokenInfoRsp rsp = Account.GetQiYuTokenInfoRsp.parseFrom(packetData.getData());
                        // A nonzero retCode is only logged below, with no toast and no screen
                        // opened.
                        if (rsp.getRetCode() == 0) {
                            if (rsp.getEnable()) {
                                // In test and dev channels only the id and token are sent, and the
                                // service screen opens at once without waiting for setUserInfo to
                                // report back.
                                if (Constants.channelType == ChannelType.TEST || Constants.channelType == ChannelType.DEV) {
                                    YSFUserInfo userInfo = new YSFUserInfo();
                                    userInfo.userId = String.valueOf(finalCurrentUserId);
                                    userInfo.authToken = rsp.getUidToken();
                                    Timber.d("uid" + userInfo.userId + " user avatar " + userInfo.data);
                                    Unicorn.setUserInfo(userInfo, new RequestCallback() {
                                        @Override
                                        public void onSuccess(Object param) {
                                        }

                                        @Override
                                        public void onFailed(int code) {
                                            isOpening = false;
                                        }

                                        @Override
                                        public void onException(Throwable exception) {
                                            isOpening = false;
                                        }
                                    });
                                    isOpening = false;
                                    // The consult source is built from two empty strings and a
                                    // null third argument.
                                    ConsultSource source = new com.qiyukf.unicorn.api.ConsultSource("", "", null);
                                    Unicorn.openServiceActivity(context, serviceId, source);
                                } else {
                                    YSFUserInfo userInfo = new YSFUserInfo();
                                    userInfo.userId = String.valueOf(finalCurrentUserId);
                                    userInfo.authToken = rsp.getUidToken();
                                    // Avatar stays empty when there is no current user.
                                    String avatar = "";
                                    if ((UserManager.getInstance() != null)
                                            && (UserManager.getInstance().getCurrentUser() != null)) {
                                        avatar = UserManager.getInstance().getCurrentUser().getAvatar();
                                    }
                                    // The user id doubles as the display name sent to the service.
                                    String userDisplayName = userInfo.userId;
                                    // Builds a JSON array of key/value pairs, e.g. uid 42 with
                                    // avatar "a.png" gives [{"key":"real_name",
                                    // "value":"42"},{"key":"avatar", "value":"a.png"}].
                                    userInfo.data = String.format("[{\"key\":\"real_name\", \"value\":\"%s\"},{\"key\":\"avatar\", \"value\":\"%s\"}]",
                                            userDisplayName, avatar);

                                    Timber.d("uid" + userInfo.userId + " user avatar " + userInfo.data);
                                    // Outside test and dev, the screen opens only after the SDK
                                    // accepts the user info; failure or exception shows a toast
                                    // instead.
                                    Unicorn.setUserInfo(userInfo, new RequestCallback() {
                                        @Override
                                        public void onSuccess(Object param) {
                                            isOpening = false;
                                            ConsultSource source = new com.qiyukf.unicorn.api.ConsultSource("", "", null);
                                            Unicorn.openServiceActivity(context, serviceId, source);
                                        }

                                        @Override
                                        public void onFailed(int code) {
                                            isOpening = false;
                                            // The numeric code goes only to the log, while the
                                            // toast shows the plain message.
                                            String msg = String.format("%s code: %d", context.getString(R.string.ban_connect_failed),
                                                    code);
                                            Timber.d(msg);
                                            msg = String.format("%s", context.getString(R.string.ban_connect_failed));
                                            ToastUtils.showToast(msg);
                                        }

                                        @Override
                                        public void onException(Throwable exception) {
                                            isOpening = false;
                                            String msg = context.getString(R.string.ban_connect_exception);
                                            ToastUtils.showToast(msg);
                                        }
                                    });
                                }
                            } else {
                                isOpening = false;
                                // When the service is disabled, a web page is opened instead, its
                                // URL formed by putting the uid into the template, so the template
                                // needs a specifier that accepts a long.
                                String url = String.format(AppConfig.answerUrlTemplate, finalCurrentUserId);
                                Router.openWeb(context, url, context.getString(R.string.customer_service));
                            }
                            return;
                        } else {

                            Timber.e("get qiyu token ret code: %s", rsp.getRetCode());
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // A reply that fails to decode is only printed, with no message to the
                        // user.
                        e.printStackTrace();
                    }

                } else {
                    ToastUtils.showToast(packetData.getMnsErrorMsg());
                }
            }
        };

        // The request goes out through RequestSender in both branches, and openCustomService
        // returns at once; everything after this happens in responseListener.
        if (MilinkChannelState.getInstance().channelMode.getValue()) {
            RequestSender.getInstance().send(packetData, responseListener);
        } else {
            RequestSender.getInstance().send(packetData, responseListener);
        }
    }

    public static void sendPendingMessage() {
        // Null or empty text sends nothing; otherwise a text message is built for the SDK's
        // current session id.
        if (pendingMessage != null && !pendingMessage.isEmpty()) {
            MessageService.sendMessage(UnicornMessageBuilder.buildTextMessage(
                    UnicornMessageBuilder.getSessionId(), pendingMessage));
        }
        // Emptied even when nothing was sent, so each stored message goes out at most once.
        pendingMessage = "";
    }
}
