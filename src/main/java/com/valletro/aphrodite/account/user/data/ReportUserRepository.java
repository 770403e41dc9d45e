/*
 * Wraps two blocking feedback calls: fetching the list of report reasons and filing a report
 * against a target user. Each builds a protobuf request, sends it with RequestSender.sendSync and
 * parses the reply into the matching response type. sendSync blocks the calling thread. A missing
 * packet, an empty payload or an unparseable payload all yield null, so callers must check for
 * null.
 */
package com.valletro.aphrodite.account.user.data;

import com.aphrodite.model.pb.FeedBack;
import com.google.protobuf.InvalidProtocolBufferException;
import com.mi.milink.sdk.aidl.PacketData;
import com.xiaomi.gamecenter.sdk.RequestSender;

import timber.log.Timber;

public class ReportUserRepository {

    public static FeedBack.GetReportReasonsRsp getReportReasons() {
        FeedBack.GetReportReasonsReq req = FeedBack.GetReportReasonsReq
                .newBuilder()
                .build();
        PacketData packetData = RequestSender.getInstance().sendSync("aphrodite.feedback.getreportreasons", req);
        if (packetData != null && packetData.getData() != null) {
            FeedBack.GetReportReasonsRsp rsp = null;
            try {
                rsp = FeedBack.GetReportReasonsRsp
                        .parseFrom(packetData.getData());
                return rsp;
            } catch (InvalidProtocolBufferException e) {
                Timber.d(e);
            }
        }
        return null;
    }

    /**
     * Protobuf builders reject null strings with NullPointerException, so reasonCode and desc must
     * be non-null.
     */
    public static FeedBack.ReportRsp report(long uid, long targetUid, String reasonCode, String desc) {
        FeedBack.ReportReq req = FeedBack.ReportReq
                .newBuilder()
                .setUid(uid)
                .setTargetUid(targetUid)
                .setReasonCode(reasonCode)
                .setDesc(desc)
                .build();
        PacketData packetData = RequestSender.getInstance().sendSync("aphrodite.feedback.report", req);
        if (packetData != null && packetData.getData() != null) {
            FeedBack.ReportRsp rsp = null;
            try {
                // A parse failure is only logged and falls through to the null return below.
                rsp = FeedBack.ReportRsp.parseFrom(packetData.getData());
                Timber.d("rps <- " + rsp);
                return rsp;
            } catch (InvalidProtocolBufferException e) {
                Timber.d(e);
            }
        }
        return null;
    }
}
