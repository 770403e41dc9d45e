package com.xiaomi.gamecenter.sdk;

import com.aphrodite.model.pb.Voice;
import com.valletro.aphrodite.common.data.manager.UserManager;

import java.util.Collections;
import java.util.List;

/**
 * The voice-match info between the current user and another user, as the server's match list
 * has it.
 */
public final class VoiceMatchInfoProvider {
    private VoiceMatchInfoProvider() {
    }

    /** The match with matchUid, or null when the two are not matched or there is no answer. */
    public static Voice.VoiceMatchInfo getVoiceMatchInfo(long matchUid) {
        long uid = UserManager.getInstance().getCurrentUserId();
        // Only this one uid is asked about; the returned list holds the uids the server counts as
        // matched.
        List<Long> matched = SessionUtils.syncVoiceMatchSessionBatch(uid, Collections.singletonList(matchUid));
        if (!matched.contains(matchUid)) {
            return null;
        }
        // Only matchUid is set; every other field keeps its protobuf default.
        return Voice.VoiceMatchInfo.newBuilder().setMatchUid(matchUid).build();
    }
}
