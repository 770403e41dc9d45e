/*
 * Loads the blocked users once when the screen is created and gives them to the adapter as a whole
 * list. A click on any child view of a row calls remove for that row's user. The row leaves the
 * adapter only after the server confirms, so a failed removal keeps it on screen. Both requests
 * report failures the same way, through showFailure. Both are held in one disposable set that is
 * cleared in onDestroy, so no callback touches the adapter afterwards.
 */
package com.valletro.aphrodite.ui.blacklist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aphrodite.model.pb.RelationC2S;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.base.BaseCompatActivity;
import com.valletro.aphrodite.common.base.rxjava.NetObservable;
import com.valletro.aphrodite.common.base.rxjava.RxUtil;
import com.valletro.aphrodite.common.base.rxjava.SimpleNetObserver;
import com.valletro.aphrodite.common.data.manager.UserManager;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The current user's blacklist: every blocked user in one list, each with a remove button that
 * lifts the block on the server and then drops the row.
 */
public class BlackListActivity extends BaseCompatActivity {
    /**
     * Set in onCreate before any request starts; the callbacks of load and remove both write to
     * it.
     */
    BlackListAdapter adapter;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static void start(Context context) {
        context.startActivity(new Intent(context, BlackListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_black_list);
        RecyclerView recyclerView = findViewById(R.id.rv_black_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BlackListAdapter();
        recyclerView.setAdapter(adapter);
        // Any child click of a row counts as a removal; the user is looked up by position at click
        // time, so it is whatever item sits at that row now.
        adapter.setOnItemChildClickListener((a, view, position) -> remove(adapter.getItem(position)));
        // Runs once per creation; later changes are applied to the adapter locally rather than by
        // reloading.
        load();
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    private void load() {
        RelationC2S.GetBlackListReq req = RelationC2S.GetBlackListReq.newBuilder()
                .setUid(UserManager.getInstance().getCurrentUserId())
                .build();
        RxUtil.subscribeWith(NetObservable.requestAndParse(req, "aphrodite.relation.getblacklist",
                RelationC2S.GetBlackListRsp.parser()),
                new SimpleNetObserver<RelationC2S.GetBlackListRsp>(disposables) {
                    @Override
                    public void onSuccess(RelationC2S.GetBlackListRsp rsp) {
                        // Replaces the whole list with the server's; an empty answer leaves an
                        // empty list.
                        adapter.setList(rsp.getUserInfoList());
                    }

                    @Override
                    public void handleFailure(int code, String msg) {
                        // Only the message is shown; the server's code is not displayed.
                        showFailure(msg);
                    }

                    @Override
                    public void handleException(Throwable e) {
                        showFailure(e.getMessage());
                    }

                    @Override
                    public int extractCode(RelationC2S.GetBlackListRsp rsp) {
                        // As in sendRequest, this retCode decides whether onSuccess or
                        // handleFailure runs.
                        return rsp.getRetCode();
                    }
                });
    }

    /** Lifts the block on the user; the row goes once the server has done it. */
    private void remove(RelationC2S.RelationUserInfo item) {
        RelationC2S.RemoveBlackListReq req = RelationC2S.RemoveBlackListReq.newBuilder()
                .setUid(UserManager.getInstance().getCurrentUserId())
                .setTargetUid(item.getUid())
                .build();
        RxUtil.subscribeWith(NetObservable.requestAndParse(req, "aphrodite.relation.removeblacklist",
                RelationC2S.RemoveBlackListRsp.parser()),
                new SimpleNetObserver<RelationC2S.RemoveBlackListRsp>(disposables) {
                    @Override
                    public void onSuccess(RelationC2S.RemoveBlackListRsp rsp) {
                        // Removing by item rather than by position keeps this right even if
                        // earlier removals shifted the rows while the request was pending.
                        adapter.remove(item);
                    }

                    @Override
                    public void handleFailure(int code, String msg) {
                        showFailure(msg);
                    }

                    @Override
                    public void handleException(Throwable e) {
                        showFailure(e.getMessage());
                    }

                    @Override
                    public int extractCode(RelationC2S.RemoveBlackListRsp rsp) {
                        return rsp.getRetCode();
                    }
                });
    }

    private void showFailure(String msg) {
        // A null or empty message, such as an exception without one, falls back to the generic
        // request-failure string.
        toast(TextUtils.isEmpty(msg) ? getString(R.string.request_failure) : msg);
    }
}
