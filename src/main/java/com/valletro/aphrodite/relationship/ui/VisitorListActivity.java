/*
 * Shows a paged list of the users who visited the current user's profile. onCreate sets itself as
 * the presenter's view and sets up the adapter, item click and loading manager, then requests the
 * first page. Paging follows a uid cursor: lastUid is 0 for the first request and then takes the
 * uid of the last row received. The presenter reports back through the two a(...) methods, one
 * with a page and a has-next flag and one with an error message. onDestroy clears the presenter's
 * disposables.
 */
package com.valletro.aphrodite.relationship.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aphrodite.model.pb.RelationC2S;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valletro.aphrodite.common.base.BaseCompatActivity;
import com.valletro.aphrodite.common.base.adapter.CommonAdapter;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.valletro.aphrodite.common.utils.DateUtils;
import com.valletro.aphrodite.common.utils.LogInfo;
import com.valletro.aphrodite.common.utils.PackageControllerUtil;
import com.valletro.aphrodite.common.widget.AvatarView;
import com.valletro.aphrodite.common.widget.rank.LevelTextView;
import com.valletro.aphrodite.relationship.R;
import com.valletro.aphrodite.relationship.presenter.VisitorListPresenter;
import com.xiaomi.gamecenter.sdk.ake;
import androidx.core.content.ContextCompat;

import java.util.List;

import xiaomi.publicview.loadingandretry.LoadingAndRetryManager;

public class VisitorListActivity extends BaseCompatActivity implements ake {
    /**
     * Package-private so the listener classes can read rows from it and update them.
     */
    VisitorAdapter adapter;
    private LoadingAndRetryManager loadingManager;
    private RecyclerView recyclerView;
    VisitorListPresenter presenter;
    /**
     * Id of the current user, read once in onCreate; it is the user whose visitors are requested.
     */
    long userId;
    /**
     * Paging cursor, 0 until a page has arrived.
     */
    long lastUid = 0L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visitor_list_activity);
        this.presenter = new VisitorListPresenter();
        // The view is set before any request, because the presenter's results come back through
        // it.
        this.presenter.view = this;
        this.userId = UserManager.getInstance().getCurrentUserId();
        this.recyclerView = (RecyclerView) findViewById(R.id.visitor_list_rv);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new VisitorAdapter();
        this.recyclerView.setAdapter(this.adapter);
        // Every request asks for 15 rows, because loadFirstPage passes adapter.getPageSize().
        this.adapter.setPageSize(15);
        this.adapter.getLoadMoreModule().setOnLoadMoreListener(new VisitorListActivity$1(this));
        this.adapter.setOnItemClickListener(new VisitorListActivity$2(this));
        this.loadingManager = LoadingAndRetryManager.Companion.a(this.recyclerView, new VisitorListActivity$3(this));
        // This call runs last because it depends on the adapter and loadingManager set up above.
        loadFirstPage();
    }

    @Override
    protected void onDestroy() {
        // The presenter's disposables are cleared before super.onDestroy().
        this.presenter.disposables.clear();
        super.onDestroy();
    }

    /**
     * Resets the paging state and asks for the first page. The retry handler also calls this
     * method.
     */
    final void loadFirstPage() {
        this.loadingManager.a.a();
        // After resetPage, isFirstPage() is true until data arrives, and a(String) relies on that
        // to choose its error path.
        this.adapter.resetPage();
        this.lastUid = 0;
        this.presenter.loadVisitors(this.userId, this.lastUid, this.adapter.getPageSize());
    }

    /**
     * Success callback for one page of visitors.
     */
    @Override
    public final void a(List<RelationC2S.RelationUserInfo> list, boolean hasNext) {
        hideLoading();
        // The uid of the last item is the cursor for the next page.
        if (list != null && list.size() > 0) {
            RelationC2S.RelationUserInfo userInfo = list.get(list.size() - 1);
            if (userInfo != null) {
                this.lastUid = userInfo.getUid();
            }
        }
        this.adapter.setPageData(list, hasNext);
        StringBuilder stringBuilder = new StringBuilder("getVisitorListSuccess:");
        // A null list is logged as 0 rows.
        stringBuilder.append(list == null ? 0 : list.size());
        LogInfo.info("VisitorList", stringBuilder.toString());
        this.loadingManager.a.c();
        // The check uses all the adapter's data after the merge, not just this page. So an empty
        // later page does not trigger this branch while earlier rows are shown.
        if (this.adapter.getData().size() == 0) {
            this.loadingManager.a.d();
        }
    }

    /**
     * Failure callback. On the first page the loading manager handles the failure. On later pages
     * only the load-more footer is marked failed, so rows already shown stay.
     */
    @Override
    public final void a(String str) {
        if (this.adapter.isFirstPage()) {
            this.loadingManager.a.b();
        } else {
            this.adapter.loadMoreFail();
        }
        // A null or empty message shows the generic request_failure toast. A message equal to the
        // connection_error string shows no toast, and any other message is shown as it is.
        if (TextUtils.isEmpty(str)) {
            toast(R.string.request_failure);
        } else if (!str.equals(getString(R.string.connection_error))) {
            toast(str);
        }
    }

    /**
     * Binds RelationUserInfo rows into visitor_list_item.
     */
    public static class VisitorAdapter extends CommonAdapter {
        public VisitorAdapter() {
            super(R.layout.visitor_list_item);
        }

        /**
         * Full bind of one row. Because rows are recycled, every view is set on each call,
         * including the ones that are always hidden.
         */
        @Override
        public void convert(BaseViewHolder holder, Object item) {
            RelationC2S.RelationUserInfo userInfo = (RelationC2S.RelationUserInfo) item;
            AvatarView avatarView = (AvatarView) holder.getView(R.id.sdv_avatar);
            TextView nicknameTv = (TextView) holder.getView(R.id.tv_nickname);
            TextView identifyTv = (TextView) holder.getView(R.id.tv_identify);
            ImageView onlineIv = (ImageView) holder.getView(R.id.iv_online);
            TextView ageTv = (TextView) holder.getView(R.id.tv_age);
            LevelTextView levelTv = (LevelTextView) holder.getView(R.id.tv_level);
            ImageView vipNmIv = (ImageView) holder.getView(R.id.mark_vip_iv);
            TextView visitorCountTv = (TextView) holder.getView(R.id.tv_visitor_count);
            TextView dateTv = (TextView) holder.getView(R.id.tv_date);
            ConstraintLayout visitorContainer = (ConstraintLayout) holder.getView(R.id.cl_visitor_container);
            avatarView.setImageURI(userInfo.getAvatar());
            nicknameTv.setText(userInfo.getNickname());
            Context context = holder.itemView.getContext();
            // If gender is absent the age tag is hidden. A value of 1 gets the boy style, and any
            // other value gets the girl style.
            if (userInfo.hasGender()) {
                ageTv.setVisibility(View.VISIBLE);
                int gender = userInfo.getGender();
                if (gender == 1) {
                    ageTv.setBackgroundResource(R.drawable.home_tab_boy_corner_bg);
                    ageTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.boy, 0, 0, 0);
                } else {
                    ageTv.setBackgroundResource(R.drawable.home_tab_girl_corner_bg);
                    ageTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.girl, 0, 0, 0);
                }
                String birthDay = userInfo.getBirthday();
                // A null or empty birthday leaves the age text blank. Otherwise the text is the
                // age that DateUtils computes from the parsed date.
                if (birthDay == null || birthDay.isEmpty()) {
                    ageTv.setText("");
                } else {
                    ageTv.setText(String.valueOf(DateUtils.getAge(DateUtils.parseDate(birthDay))));
                }
            } else {
                ageTv.setVisibility(View.GONE);
            }
            PackageControllerUtil.isLitePackage();
            // The level tag is always hidden.
            levelTv.setVisibility(View.GONE);
            // The online icon shows (0, VISIBLE) only when online is present and true; otherwise
            // it is GONE (8).
            onlineIv.setVisibility((!userInfo.hasOnline() || !userInfo.getOnline()) ? 8 : 0);
            if (userInfo.hasLiangNumber()) {
                PackageControllerUtil.isLitePackage();
            }
            identifyTv.setText(context.getString(R.string.user_id_format, new Object[]{Long.valueOf(userInfo.getUid())}));
            // The count badge appears only for more than one visit. For example, 42 shows "42" and
            // 1500 is capped to "999+" before formatting.
            if (!userInfo.hasVisitCount() || userInfo.getVisitCount() <= 1) {
                visitorCountTv.setVisibility(View.GONE);
            } else {
                visitorCountTv.setVisibility(View.VISIBLE);
                int visitCount = userInfo.getVisitCount();
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(visitCount > 999 ? "999+" : String.valueOf(visitCount));
                visitorCountTv.setText(context.getString(R.string.visitor_count_desc, new Object[]{stringBuilder.toString()}));
            }
            dateTv.setText(userInfo.getVisitTimeDesc());
            if (!userInfo.hasNewVisitFlag() || !userInfo.getNewVisitFlag()) {
                // A color of -1 is opaque white, used for rows without a new-visit flag.
                visitorContainer.setBackgroundColor(-1);
            } else {
                visitorContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.color_purple_p15));
            }
            identifyTv.setCompoundDrawablePadding(0);
            // The identify text's drawables and padding are cleared on every bind, so a recycled
            // view shows no leftover icon.
            identifyTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            identifyTv.setTextColor(ContextCompat.getColor(AppContextProvider.getContext(), R.color.text_color_black_50));
            PackageControllerUtil.isLitePackage();
            // The VIP mark is always hidden.
            vipNmIv.setVisibility(View.GONE);
        }

        // Partial update: only refreshes the new-visit highlight.
        @Override
        public void convert(BaseViewHolder holder, Object item, List payloads) {
            RelationC2S.RelationUserInfo userInfo = (RelationC2S.RelationUserInfo) item;
            super.convert(holder, userInfo, payloads);
            ConstraintLayout visitorContainer = (ConstraintLayout) holder.getView(R.id.cl_visitor_container);
            if (userInfo.hasNewVisitFlag() && userInfo.getNewVisitFlag()) {
                visitorContainer.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.color_purple_p15));
            } else {
                visitorContainer.setBackgroundColor(-1);
            }
        }
    }
}
