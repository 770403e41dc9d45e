/*
 * Holds the state of one conversation between a local user and a target user for a session list:
 * unread counts, last messages, read position, display flags and a report-guide marker. It is a
 * plain mutable holder with no parceling, and the Message and User objects it refers to are stored
 * by reference. getUpdateTime falls back to the epoch when no time is set.
 */
package com.valletro.aphrodite.common.data.model.message;

import com.valletro.aphrodite.common.data.model.User;

import java.util.Date;

public class Session {
    /**
     * Values for sourceType; a new session starts at SOURCE_TYPE_UNKNOWN until a setter changes
     * it.
     */
    public static final int SOURCE_TYPE_UNKNOWN = -1;
    public static final int SOURCE_TYPE_NORMAL = 0;
    public static final int SOURCE_TYPE_VOICE_MATCH = 1;

    private long sessionId;
    private long fromUId;
    private long targetUId;
    /**
     * Two separate counters; this class never adds them together, so callers that want a total
     * must sum them.
     */
    private int unreadMessageCount;
    private int extraUnreadCount;
    private User targetUser;
    private Message lastMessage;
    private long lastReadMessageSeq;
    private boolean isDirty;
    private int type = 0;
    private int level = 0;
    private int sourceType = SOURCE_TYPE_UNKNOWN;
    private int reportGuide = 0; // records whether show diag for how to report
    private Message lastValidatedMessage;
    private Date updateTime;
    private int visibility = 0;
    private Message content;

    public Session() {

    }

    /**
     * The read position starts at -1 and the session starts not dirty; sessionId stays 0 until
     * setSessionId, and type, level and visibility keep 0.
     */
    public Session(long fromUId, long targetUId, int unreadMsgCnt, User targetUser, Message lastMessage, Boolean
            isDirty) {
        this.fromUId = fromUId;
        this.targetUId = targetUId;
        this.unreadMessageCount = unreadMsgCnt;
        this.targetUser = targetUser;
        this.lastMessage = lastMessage;
        this.lastReadMessageSeq = -1;
        this.isDirty = false;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getLastReadMessageSeq() {
        return lastReadMessageSeq;
    }

    public void setLastReadMessageSeq(long lastReadMessageSeq) {
        this.lastReadMessageSeq = lastReadMessageSeq;
    }

    public long getSessionId() {
        return sessionId;
    }

    public long getFromUId() {
        return fromUId;
    }

    public long getTargetUId() {
        return targetUId;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public User getTargetUser() {
        return targetUser;
    }

    public void setTargetUser(User targetUser) {
        this.targetUser = targetUser;
    }

    public Message getLastMessage() {
        return lastMessage;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setFromUId(long fromUId) {
        this.fromUId = fromUId;
    }

    public void setTargetUId(long targetUId) {
        this.targetUId = targetUId;
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    public Message getLastValidatedMessage() {
        return lastValidatedMessage;
    }

    public void setLastValidatedMessage(Message lastValidatedMessage) {
        this.lastValidatedMessage = lastValidatedMessage;
    }

    public Message getContent() {
        return content;
    }

    public void setContent(Message content) {
        this.content = content;
    }

    public Date getUpdateTime() {
        // Returns a new epoch Date when unset, so sessions without a time sort before any dated
        // one when compared by time.
        return updateTime == null ? new Date(0) : updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getReportGuide() {
        return reportGuide;
    }

    public void setReportGuide(int reportGuide) {
        this.reportGuide = reportGuide;
    }

    /**
     * True only while reportGuide is 0; markReportGuideShown sets it to 1, and any other nonzero
     * value also counts as shown.
     */
    public boolean isNeedShowReportGuide() {
        return reportGuide == 0;
    }

    public void markReportGuideShown() {
        this.reportGuide = 1;
    }

    public int getExtraUnreadCount() {
        return extraUnreadCount;
    }

    public void setExtraUnreadCount(int extraUnreadCount) {
        this.extraUnreadCount = extraUnreadCount;
    }

    public boolean getDirty() {
        return this.isDirty;
    }

    public void setDirty(boolean dirty) {
        this.isDirty = dirty;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }


    @Override
    public String toString() {
        // Prints only the ids and the target user; counts and messages are left out.
        return "Session{" +
                "sessionId=" + sessionId +
                ", targetUId=" + targetUId +
                ", targetUser=" + targetUser + "}";
    }

}
