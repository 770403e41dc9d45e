/*
 * Loads one page of the user's fans from the server, using the base class's shared subscribe
 * handling.
 */
package com.valletro.aphrodite.relationship.presenter;

import com.aphrodite.model.pb.RelationC2S;
import com.valletro.aphrodite.common.base.rxjava.NetObservable;

/**
 * The user's fans: the users who follow the user.
 */
public class FanListPresenter extends RelationListPresenter {
    @Override
    public void load(long uid, long lastUid, int pageSize) {
        RelationC2S.GetFanListReq req = RelationC2S.GetFanListReq.newBuilder()
                .setUid(uid).setLastUid(lastUid).setPageSize(pageSize).build();
        // On success, the page's users and its has-next flag go to the view.
        subscribe(NetObservable.requestAndParse(req, "aphrodite.relation.getfanlist", RelationC2S.GetFanListRsp.parser()),
                RelationC2S.GetFanListRsp::getRetCode, rsp -> view.a(rsp.getUserInfoList(), rsp.getHasNext()));
    }
}
