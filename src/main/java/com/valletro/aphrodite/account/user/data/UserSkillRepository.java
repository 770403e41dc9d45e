/*
 * Fetches a user's skill data with a blocking sendSync call and parses the reply. It returns null
 * when no packet arrives, the payload is missing or the payload cannot be parsed, so callers must
 * null-check and expect the calling thread to wait.
 */
package com.valletro.aphrodite.account.user.data;

import com.aphrodite.model.pb.Skill;
import com.google.protobuf.InvalidProtocolBufferException;
import com.mi.milink.sdk.aidl.PacketData;
import com.xiaomi.gamecenter.sdk.RequestSender;

import timber.log.Timber;

public class UserSkillRepository {

    public static Skill.GetUserSkillRsp getUserSkill(long uid) {
        Skill.GetUserSkillReq req = Skill.GetUserSkillReq
                .newBuilder()
                .setUid(uid)
                .build();
        PacketData packetData = RequestSender.getInstance().sendSync("aphrodite.skill.getuserskill", req);
        if (packetData != null && packetData.getData() != null) {
            Skill.GetUserSkillRsp rsp = null;
            try {
                rsp = Skill.GetUserSkillRsp.parseFrom(packetData.getData());
                return rsp;
            } catch (InvalidProtocolBufferException e) {
                Timber.d(e);
            }
        }
        return null;
    }
}
