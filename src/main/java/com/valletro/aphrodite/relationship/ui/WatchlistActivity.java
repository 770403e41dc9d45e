/*
 * Fills the shared relation list screen with the users the user follows: the follow-list
 * presenter, a row adapter and the retry listener. Once the server has done an unfollow, that
 * user's row is taken out of the list.
 */
package com.valletro.aphrodite.relationship.ui;

import com.aphrodite.model.pb.RelationC2S;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valletro.aphrodite.common.base.adapter.CommonAdapter;
import com.valletro.aphrodite.common.widget.AppPopupWindow;
import com.valletro.aphrodite.relationship.R;
import com.valletro.aphrodite.relationship.presenter.RelationListPresenter;
import com.valletro.aphrodite.relationship.presenter.WatchListPresenter;

import xiaomi.publicview.loadingandretry.OnLoadingAndRetryListener;

/**
 * The users the signed-in user follows (/relation/watchList); unfollowing one removes the row.
 */
public class WatchlistActivity extends RelationListActivity {
    @Override
    RelationListPresenter createPresenter() {
        return new WatchListPresenter();
    }

    @Override
    CommonAdapter<RelationC2S.RelationUserInfo, BaseViewHolder> createAdapter() {
        return new WatchListAdapter(this);
    }

    @Override
    OnLoadingAndRetryListener createRetryListener() {
        return new WatchlistActivity$2(this);
    }

    @Override
    public void onUnfollowed(long targetUid) {
        // Stops at the first row with that uid and returns right after the removal, so the loop
        // never moves on over the changed list. A uid that is not in the list changes nothing.
        for (RelationC2S.RelationUserInfo info : adapter.getData()) {
            if (info.getUid() == targetUid) {
                adapter.remove(info);
                return;
            }
        }
    }

    public static class WatchListAdapter extends CommonAdapter<RelationC2S.RelationUserInfo, BaseViewHolder> {
        final WatchlistActivity this$0;

        WatchListAdapter(WatchlistActivity activity) {
            super(R.layout.relation_list_item);
            this.this$0 = activity;
        }

        @Override
        public void convert(BaseViewHolder holder, RelationC2S.RelationUserInfo info) {
            // Every row here is someone the user follows, so the follow state is always passed as
            // true.
            bindRow(holder, info, true);
            holder.itemView.setOnClickListener(new WatchlistActivity$WatchListAdapter$2(this, info));
            holder.getView(R.id.tv_unfollow).setOnClickListener(v -> {
                // Each click creates its own popup, which both listeners get; the second listener
                // also gets the row's uid.
                AppPopupWindow popupWindow = this$0.popup();
                this$0.showUnfollowPopup(new WatchlistActivity$WatchListAdapter$3(this, popupWindow),
                        new WatchlistActivity$WatchListAdapter$4(this, popupWindow, info.getUid()), popupWindow);
            });
        }
    }
}
