/*
 * Fills the shared relation list screen with fans by giving the base activity the fan presenter, a
 * row adapter and the retry listener. Unfollowing a fan rewrites that fan's row with its follow
 * flag cleared instead of removing the row.
 */
package com.valletro.aphrodite.relationship.ui;

import com.aphrodite.model.pb.RelationC2S;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valletro.aphrodite.common.base.adapter.CommonAdapter;
import com.valletro.aphrodite.common.widget.AppPopupWindow;
import com.valletro.aphrodite.relationship.R;
import com.valletro.aphrodite.relationship.presenter.FanListPresenter;
import com.valletro.aphrodite.relationship.presenter.RelationListPresenter;

import java.util.List;

import xiaomi.publicview.loadingandretry.OnLoadingAndRetryListener;

/**
 * The signed-in user's fans (/relation/fanList); a fan the user follows back can be unfollowed,
 * and stays in the list.
 */
public class FanListActivity extends RelationListActivity {
    @Override
    RelationListPresenter createPresenter() {
        return new FanListPresenter();
    }

    @Override
    CommonAdapter<RelationC2S.RelationUserInfo, BaseViewHolder> createAdapter() {
        return new FanListAdapter(this);
    }

    @Override
    OnLoadingAndRetryListener createRetryListener() {
        return new FanListActivity$2(this);
    }

    @Override
    public void onUnfollowed(long targetUid) {
        // Finds the first row with the unfollowed uid; if none matches, nothing changes.
        List<RelationC2S.RelationUserInfo> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getUid() == targetUid) {
                // The row object is immutable, so a copy with isFollowing set to false replaces it
                // at the same index.
                adapter.setData(i, data.get(i).toBuilder().setIsFollowing(false).build());
                return;
            }
        }
    }

    public static class FanListAdapter extends CommonAdapter<RelationC2S.RelationUserInfo, BaseViewHolder> {
        final FanListActivity this$0;

        FanListAdapter(FanListActivity activity) {
            super(R.layout.relation_list_item);
            this.this$0 = activity;
        }

        @Override
        public void convert(BaseViewHolder holder, RelationC2S.RelationUserInfo info) {
            // The row's follow state comes from the data, since a fan may or may not be followed
            // back.
            bindRow(holder, info, info.getIsFollowing());
            holder.itemView.setOnClickListener(new FanListActivity$FanListAdapter$2(this, info));
            holder.getView(R.id.tv_unfollow).setOnClickListener(v -> {
                // A new popup is created for each click and handed to the listeners built here;
                // the second listener also gets the row's uid.
                AppPopupWindow popupWindow = this$0.popup();
                this$0.showUnfollowPopup(new FanListActivity$FanListAdapter$3(this, popupWindow),
                        new FanListActivity$FanListAdapter$4(this, popupWindow, info.getUid()), popupWindow);
            });
        }
    }
}
