package com.valletro.aphrodite.room.signal.agora;

import com.valletro.aphrodite.common.utils.LogInfo;

/**
 * The room's voice channel. The app ran it on the Agora voice engine, which is not in this build:
 * this class keeps the channel's state (joined, broadcaster or audience, local microphone muted,
 * the PK room it is linked with) so the room code runs, and carries no audio.
 */
public final class RtcSdkManager {
    /**
     * Every method is synchronized on this one instance, so calls from push threads and the main
     * thread do not interleave.
     */
    public static final RtcSdkManager INSTANCE = new RtcSdkManager();

    private static final String TAG = "RtcSdkManager";

    private boolean initialized;
    private boolean broadcaster;
    private boolean localMuted;
    private String pkRoomId;
    private String channel;
    private long channelUid;
    private int pkUid;

    private RtcSdkManager() {
    }

    /** Prepares the voice engine once, at the main screen's start. */
    public synchronized void init() {
        initialized = true;
        LogInfo.log(TAG, "init");
    }

    /** A seated user speaks in the channel (broadcaster); everyone else only listens. */
    public synchronized void setBroadcaster(boolean broadcaster) {
        this.broadcaster = broadcaster;
        LogInfo.log(TAG, "client role " + (broadcaster ? "broadcaster" : "audience"));
    }


    /**
     * RoomUserStatus calls this on every seat and microphone change, with its combined mute state.
     */
    public synchronized void muteLocalAudio(boolean mute) {
        localMuted = mute;
    }


    /** Links the channel with the PK opponent's room, as uid in it. */
    public synchronized void startPk(String pkRoomId, int uid) {
        this.pkRoomId = pkRoomId;
        this.pkUid = uid;
        LogInfo.log(TAG, "start pk with room " + pkRoomId + " as " + uid);
    }

    public synchronized void stopPk() {
        pkRoomId = null;
        pkUid = 0;
    }


    /** Joins the room's channel (its conference id) as uid, listening until a seat makes them speak. */
    public synchronized void joinChannel(String channel, long uid) {
        this.channel = channel;
        this.channelUid = uid;
        LogInfo.log(TAG, "join channel " + channel + " as " + uid);
    }

    /** Leaves the room's channel: the user neither speaks nor listens. */
    public synchronized void leaveChannel() {
        // Leaving also drops the broadcaster role and any PK link, so the next join starts as a
        // listener.
        channel = null;
        channelUid = 0;
        broadcaster = false;
        stopPk();
    }

    /** Leaves the channel and forgets the room's voice state, when the room closes. */
    public synchronized void clear() {
        leaveChannel();
        // leaveChannel keeps the mute; besides muteLocalAudio, only clear resets it.
        localMuted = false;
    }

}
