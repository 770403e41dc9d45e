package com.valletro.aphrodite.relationship.presenter;

import com.aphrodite.model.pb.RelationC2S;
import com.valletro.aphrodite.common.base.rxjava.NetObservable;
import com.valletro.aphrodite.common.base.rxjava.RxUtil;
import com.valletro.aphrodite.common.base.rxjava.SimpleNetObserver;
import com.xiaomi.gamecenter.sdk.ake;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Loads the user's visitors a page at a time from the server and reports each page, or the
 * failure, to its view.
 */
public class VisitorListPresenter {
    public ake view;
    public final CompositeDisposable disposables = new CompositeDisposable();

    /** Asks for up to pageSize visitors after the one with lastUid; 0 asks for the first page. */
    public void loadVisitors(long uid, long lastUid, int pageSize) {
        RelationC2S.GetVisitorListReq req = RelationC2S.GetVisitorListReq.newBuilder()
                .setUid(uid)
                .setLastUid(lastUid)
                .setPageSize(pageSize)
                .build();
        RxUtil.subscribeWith(NetObservable.requestAndParse(req, "aphrodite.relation.getvisitorlist",
                RelationC2S.GetVisitorListRsp.parser()),
                new SimpleNetObserver<RelationC2S.GetVisitorListRsp>(disposables) {
                    @Override
                    public void onSuccess(RelationC2S.GetVisitorListRsp rsp) {
                        view.a(rsp.getUserInfoList(), rsp.getHasNext());
                    }

                    @Override
                    public void handleFailure(int code, String msg) {
                        view.a(msg);
                    }

                    @Override
                    public void handleException(Throwable e) {
                        view.a(e.getMessage());
                    }

                    @Override
                    public int extractCode(RelationC2S.GetVisitorListRsp rsp) {
                        return rsp.getRetCode();
                    }
                });
    }
}
