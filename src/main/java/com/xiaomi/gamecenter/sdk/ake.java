package com.xiaomi.gamecenter.sdk;

import com.aphrodite.model.pb.RelationC2S;

import java.util.List;

/**
 * View of the visitor list presenter: a loaded page of visitors with whether more follow, or the
 * message of a failed load.
 */
public interface ake {
    /**
     * hasNext false means this page is the last one.
     */
    void a(List<RelationC2S.RelationUserInfo> list, boolean hasNext);

    void a(String message);
}
