package com.valletro.aphrodite.relationship.presenter;

import com.aphrodite.model.pb.RelationC2S;
import com.valletro.aphrodite.common.base.rxjava.NetObservable;
import com.valletro.aphrodite.common.base.rxjava.RxUtil;
import com.valletro.aphrodite.common.base.rxjava.SimpleNetObserver;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Loads a list of related users a page at a time and unfollows users, reporting to its view.
 */
public abstract class RelationListPresenter {
    public RelationListView view;
    public final CompositeDisposable disposables = new CompositeDisposable();

    /** Asks for up to pageSize users after the one with lastUid; 0 asks for the first page. */
    public abstract void load(long uid, long lastUid, int pageSize);

    /** uid stops following targetUid; the view hears of it once the server has done it. */
    public void unfollow(long targetUid, long uid) {
        RelationC2S.UnfollowReq req = RelationC2S.UnfollowReq.newBuilder().setUid(uid).setTargetUid(targetUid).build();
        subscribe(NetObservable.requestAndParse(req, "aphrodite.relation.unfollow", RelationC2S.UnfollowRsp.parser()),
                RelationC2S.UnfollowRsp::getRetCode, rsp -> view.onUnfollowed(targetUid));
    }

    interface Success<T> {
        void accept(T t);
    }

    interface Code<T> {
        int of(T t);
    }

    <T> void subscribe(Observable<T> observable, Code<T> code, Success<T> success) {
        RxUtil.subscribeWith(observable, new SimpleNetObserver<T>(disposables) {
            @Override
            public void onSuccess(T t) {
                success.accept(t);
            }

            @Override
            public void handleFailure(int c, String msg) {
                view.a(msg);
            }

            @Override
            public void handleException(Throwable e) {
                view.a(e.getMessage());
            }

            @Override
            public int extractCode(T t) {
                return code.of(t);
            }
        });
    }
}
