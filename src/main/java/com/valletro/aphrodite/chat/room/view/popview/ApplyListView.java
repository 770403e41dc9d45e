/*
 * Shows one seat apply queue in a RecyclerView and forwards taps to a
 * SeatRequestListPopWindow.ApplyListCallback. The int type given to the constructor selects the
 * normal or the provider queue. That queue type is used for the fetch and is also passed back with
 * accept and reject. refresh() fetches on the network executor and hands the users to the adapter
 * on the main thread; the constructor runs it once. The callback is set after construction, and
 * taps made while it is null are ignored.
 */
package com.valletro.aphrodite.chat.room.view.popview;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.Seat;
import com.aphrodite.model.pb.User;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.common.AppExecutors;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * One seat apply queue as a list: each user can be opened, accepted or rejected. The queue is
 * loaded from the server when the view is made and on refresh.
 */
public class ApplyListView extends FrameLayout {
    /**
     * Constructor type values: TYPE_APPLY selects the normal queue, and any other value, not only
     * TYPE_TEST_VOICE, selects the provider queue.
     */
    public static final int TYPE_APPLY = 0;
    public static final int TYPE_TEST_VOICE = 1;

    private final Constant.SeatApplyQueueType queueType;
    private final long roomId;
    private final long uid;
    /**
     * Holds the users from the last successful load.
     */
    private final Adapter adapter = new Adapter();
    private SeatRequestListPopWindow.ApplyListCallback callback;

    public ApplyListView(Context context, int type, long roomId, long uid) {
        super(context);
        this.queueType = type == TYPE_APPLY ? Constant.SeatApplyQueueType.SAQT_NORMAL
                : Constant.SeatApplyQueueType.SAQT_PROVIDER;
        this.roomId = roomId;
        this.uid = uid;
        inflate(context, R.layout.apply_list_view, this);
        RecyclerView list = findViewById(R.id.apply_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        adapter.setOnItemClickListener((a, v, position) -> {
            // A tap on a row outside its buttons asks the callback to show that user's info.
            if (callback != null) callback.onUserInfoClicked(adapter.getItem(position));
        });
        // Registering these ids is what lets the child click listener below receive taps on the
        // accept and reject views.
        adapter.addChildClickViewIds(R.id.apply_accept, R.id.apply_reject);
        adapter.setOnItemChildClickListener((a, v, position) -> {
            if (callback == null) return;
            User.UserInfo user = adapter.getItem(position);
            if (v.getId() == R.id.apply_accept) {
                callback.onApplyAccepted(user, queueType);
            } else {
                callback.onApplyRejected(user, queueType);
            }
        });
        refresh();
    }

    public void setCallback(SeatRequestListPopWindow.ApplyListCallback callback) {
        this.callback = callback;
    }

    /** Reloads the queue in the background and shows it on the main thread. */
    public void refresh() {
        AppExecutors.networkExecutor.execute(() -> {
            Seat.ApplyListRsp rsp;
            try {
                // This runs on the network executor, so the fetch stays off the main thread.
                rsp = SeatApplyRepository.getApplyList(roomId, uid, queueType);
            } catch (RuntimeException e) {
                rsp = null;
            }
            if (rsp == null) return;
            // Copied into a final local so the main-thread lambda can capture it.
            Seat.ApplyListRsp result = rsp;
            // Adapter changes are posted to the main thread; setList replaces the whole list with
            // the new users.
            AndroidSchedulers.mainThread().scheduleDirect(() -> adapter.setList(result.getUserInfosList()));
        });
    }

    private static final class Adapter extends BaseQuickAdapter<User.UserInfo, BaseViewHolder> {
        Adapter() {
            super(R.layout.apply_list_item);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, User.UserInfo item) {
            // Only the nickname is bound, so a user without one shows an empty name.
            holder.setText(R.id.apply_name, item.getNickname());
        }
    }
}
