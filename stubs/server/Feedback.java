/*
 * Part of the server stand-in: reports that users file about other users.
 * And the feedback users send from the settings (aphrodite.feedback.submit).
 */
package server;

import com.aphrodite.model.pb.FeedBack;

import java.util.ArrayList;
import java.util.List;

public final class Feedback {
    private final List<FeedBack.ReportReq> reports = new ArrayList<>();
    private final List<FeedBack.ReportReason> reasons = new ArrayList<>();
    private final List<FeedBack.SubmitFeedbackReq> feedbacks = new ArrayList<>();

    Feedback(Server server) {
        server.on("aphrodite.feedback.getreportreasons", (uid, bytes) -> {
            FeedBack.GetReportReasonsReq.parseFrom(bytes);
            synchronized (this) {
                return FeedBack.GetReportReasonsRsp.newBuilder().addAllReasons(reasons).build().toByteArray();
            }
        });
        server.on("aphrodite.feedback.report", (uid, bytes) -> {
            FeedBack.ReportReq req = FeedBack.ReportReq.parseFrom(bytes);
            // A report names one of the reasons; without one it is a bad request and is not kept.
            if (req.getReasonCode().isEmpty()) {
                throw new com.google.protobuf.InvalidProtocolBufferException("no reason code");
            }
            synchronized (this) {
                reports.add(req);
            }
            return FeedBack.ReportRsp.getDefaultInstance().toByteArray();
        });
        server.on("aphrodite.feedback.submit", (uid, bytes) -> {
            FeedBack.SubmitFeedbackReq req = FeedBack.SubmitFeedbackReq.parseFrom(bytes);
            if (uid == 0) {
                return FeedBack.SubmitFeedbackRsp.newBuilder().setRetCode(Users.CODE_NOT_SIGNED_IN).build().toByteArray();
            }
            synchronized (this) {
                feedbacks.add(req.toBuilder().setUid(uid).build());
            }
            return FeedBack.SubmitFeedbackRsp.newBuilder().setRetCode(0).build().toByteArray();
        });
    }

    public synchronized List<FeedBack.SubmitFeedbackReq> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** Adds a reason that users may choose when they report. */
    public synchronized void addReportReason(String code, String text) {
        reasons.add(FeedBack.ReportReason.newBuilder().setCode(code).setText(text).build());
    }

    public synchronized List<FeedBack.ReportReq> reports() {
        return new ArrayList<>(reports);
    }
}
