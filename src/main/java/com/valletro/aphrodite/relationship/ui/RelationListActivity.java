/*
 * A paged list screen whose subclasses supply the presenter, the adapter and the retry listener.
 * onCreate makes this activity the presenter's view, sets up the list, registers load-more and
 * asks for the first page. The presenter answers through the two a methods: a page moves the
 * lastUid cursor forward and goes into the adapter, while a failure is routed by whether the first
 * page is still pending. onDestroy clears the presenter's disposables so requests still in flight
 * end with the screen.
 */
package com.valletro.aphrodite.relationship.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aphrodite.model.pb.RelationC2S;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valletro.aphrodite.common.base.BaseCompatActivity;
import com.valletro.aphrodite.common.base.adapter.CommonAdapter;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.widget.AppPopupWindow;
import com.valletro.aphrodite.relationship.R;
import com.valletro.aphrodite.relationship.presenter.RelationListPresenter;
import com.valletro.aphrodite.relationship.presenter.RelationListView;

import java.util.List;

import xiaomi.publicview.loadingandretry.LoadingAndRetryManager;
import xiaomi.publicview.loadingandretry.OnLoadingAndRetryListener;

/**
 * A paged list of related users (the follows or the fans), 20 a page by a uid cursor, with a
 * loading and retry view; a row's button unfollows the user after a confirmation.
 */
abstract class RelationListActivity extends BaseCompatActivity implements RelationListView {
    CommonAdapter<RelationC2S.RelationUserInfo, BaseViewHolder> adapter;
    private LoadingAndRetryManager loadingManager;
    RelationListPresenter presenter;
    long userId;
    /**
     * The paging cursor: loadFirstPage sets it to 0, and each non-empty page moves it to the uid
     * of its last row.
     */
    long lastUid = 0L;

    abstract RelationListPresenter createPresenter();

    abstract CommonAdapter<RelationC2S.RelationUserInfo, BaseViewHolder> createAdapter();

    abstract OnLoadingAndRetryListener createRetryListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relation_list_activity);
        presenter = createPresenter();
        // This must be set before the first load, because the presenter's observers call back into
        // view on both success and failure.
        presenter.view = this;
        userId = UserManager.getInstance().getCurrentUserId();
        RecyclerView recyclerView = findViewById(R.id.relation_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        // The load-more request and the first request both read the size back with getPageSize, so
        // every request asks for 20 rows.
        adapter.setPageSize(20);
        // lastUid is read when load-more fires, not when the listener is registered, so each
        // request continues after the last row received.
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> presenter.load(userId, lastUid, adapter.getPageSize()));
        loadingManager = LoadingAndRetryManager.Companion.a(recyclerView, createRetryListener());
        loadFirstPage();
    }

    @Override
    protected void onDestroy() {
        // Clearing the CompositeDisposable disposes what the observers added to it, so an answer
        // that arrives after destroy does not reach this view.
        presenter.disposables.clear();
        super.onDestroy();
    }

    final void loadFirstPage() {
        loadingManager.a.a();
        // resetPage and the cursor go back together, so the adapter treats the answer as page one
        // and the server starts from the beginning.
        adapter.resetPage();
        lastUid = 0;
        presenter.load(userId, lastUid, adapter.getPageSize());
    }

    @Override
    public final void a(List<RelationC2S.RelationUserInfo> list, boolean hasNext) {
        if (list != null && !list.isEmpty()) {
            // For a page of uids 2001 and 2002 the cursor becomes 2002. A null or empty page
            // leaves it unchanged.
            lastUid = list.get(list.size() - 1).getUid();
        }
        adapter.setPageData(list, hasNext);
        loadingManager.a.c();
        // This tests all rows the adapter holds, not just this page, so an empty later page after
        // earlier rows does not take this branch.
        if (adapter.getData().isEmpty()) {
            loadingManager.a.d();
        }
    }

    @Override
    public final void a(String message) {
        // A failure on the first page goes to the loading manager, while a failure on a later page
        // goes to the adapter's load-more.
        if (adapter.isFirstPage()) {
            loadingManager.a.b();
        } else {
            adapter.loadMoreFail();
        }
        // A null message, such as from an exception without one, also falls back to
        // R.string.request_failure.
        toast(TextUtils.isEmpty(message) ? getString(R.string.request_failure) : message);
    }

    /** The confirmation before unfollowing: cancel and confirm are the given listeners. */
    final void showUnfollowPopup(android.view.View.OnClickListener cancel, android.view.View.OnClickListener confirm, AppPopupWindow popupWindow) {
        popupWindow.setTitle(getString(R.string.unfollow_tips));
        popupWindow.setPositiveText(getString(R.string.unfollow_confirm));
        popupWindow.setNegativeText(getString(R.string.cancel));
        popupWindow.setOnNegativeClick(cancel);
        popupWindow.setOnPositiveClick(confirm);
        popupWindow.showAtLocation(this, Gravity.BOTTOM, 0, 0);
    }

    /** Binds a row: avatar, nickname and, when shown, the unfollow button. */
    static void bindRow(BaseViewHolder holder, RelationC2S.RelationUserInfo info, boolean showUnfollow) {
        ((com.valletro.aphrodite.common.widget.AvatarView) holder.getView(R.id.sdv_avatar)).setImageURI(info.getAvatar());
        holder.setText(R.id.tv_nickname, info.getNickname());
        holder.setGone(R.id.tv_unfollow, !showUnfollow);
    }
}
