/*
 * Loads one page of the users the user follows, through the same subscribe handling as the fan
 * list.
 */
package com.valletro.aphrodite.relationship.presenter;

import com.aphrodite.model.pb.RelationC2S;
import com.valletro.aphrodite.common.base.rxjava.NetObservable;

/**
 * The users the user follows.
 */
public class WatchListPresenter extends RelationListPresenter {
    @Override
    public void load(long uid, long lastUid, int pageSize) {
        RelationC2S.GetFollowListReq req = RelationC2S.GetFollowListReq.newBuilder()
                .setUid(uid).setLastUid(lastUid).setPageSize(pageSize).build();
        // The response's users and has-next flag go to the view; failures take the base class's
        // path.
        subscribe(NetObservable.requestAndParse(req, "aphrodite.relation.getfollowlist", RelationC2S.GetFollowListRsp.parser()),
                RelationC2S.GetFollowListRsp::getRetCode, rsp -> view.a(rsp.getUserInfoList(), rsp.getHasNext()));
    }
}
