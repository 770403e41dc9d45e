/*
 * A popup that shows seat applications in tabs: an apply-queue tab always, and a test-voice tab
 * when enableVoiceQueue is set. Each tab owns an ApplyListView that is built on first use and
 * cached in listViews, index 0 for apply and index 1 for test voice. Selecting a tab adds its list
 * to the container, and unselecting removes the old one. List events go to the callback field,
 * which the owner may set after construction.
 */
package com.valletro.aphrodite.chat.room.view.popview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.User;
import com.google.android.material.tabs.TabLayout;
import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.common.widget.CustomPopupWindow;

public class SeatRequestListPopWindow extends CustomPopupWindow {

    public interface ApplyListCallback {
        void onUserInfoClicked(User.UserInfo userInfo);

        void onQueueTypeChanged(Constant.SeatApplyQueueType type);

        void onUidSelected(long uid);

        void onApplyAccepted(User.UserInfo user, Constant.SeatApplyQueueType type);

        void onApplyRejected(User.UserInfo user, Constant.SeatApplyQueueType type);
    }

    public ApplyListCallback callback;
    public ApplyListView[] listViews;

    /**
     * The constructor reads it right after super(context), so onInitCustomView must already have
     * set it there. It has no initializer, which would otherwise run after super and reset it.
     */
    private View contentView;
    private long roomId;
    private long uid;
    public int currentTab = 0;

    private boolean enableVoiceQueue;

    public SeatRequestListPopWindow(final Context context, final long roomId, final long uid, boolean enableVoiceQueue) {
        super(context);
        this.roomId = roomId;
        this.uid = uid;
        this.enableVoiceQueue = enableVoiceQueue;
        // One slot per tab: with the voice queue off there is only index 0, which works because
        // the tab that maps to index 1 is never added.
        listViews = new ApplyListView[this.enableVoiceQueue ? 2 : 1];

        TabLayout tabView = contentView.findViewById(R.id.tab);
        FrameLayout listContainer = contentView.findViewById(R.id.layoutContainer);

        contentView.findViewById(R.id.close_btn).setOnClickListener(v -> onCloseClicked(v));
        TabLayout.Tab tab1 = tabView.newTab();
        tab1.setText(getContext().getString(R.string.apply_queue));
        // Tags 1 and 2 are mapped to list indexes 0 and 1 by the listener below.
        tab1.setTag(1);
        tabView.addTab(tab1);

        if (this.enableVoiceQueue) {
            TabLayout.Tab tab2 = tabView.newTab();
            tab2.setText(getContext().getString(R.string.test_voice_queue));
            tab2.setTag(2);
            tabView.addTab(tab2);
        }

        tabView.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // tag 1 为申请队列 (index 0)，tag 2 为试音队列 (index 1)
                int listType = (Integer) tab.getTag() == 1 ? 0 : 1;
                ApplyListView listView = getListView(listType );
                // The selected list receives the callback value as it is now, so a later change to
                // callback does not reach it until the tab is selected again. This also replaces
                // the forwarder given to the first list.
                listView.setCallback(callback);
                // -1, -1 is MATCH_PARENT for width and height.
                listContainer.addView(listView, -1, -1);
                currentTab = listType;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int listType = (Integer) tab.getTag() == 1 ? 0 : 1;
                ApplyListView listView = getListView(listType);
                // Removal is posted, so the old list stays in the container until the next
                // message-loop pass while the new one is already added.
                listContainer.post(() -> listContainer.removeView(listView));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The first tab is selected by default, so its list is added directly without waiting for
        // a selection event.
        // It never sees a selection event, so it gets a callback that forwards to the current
        // callback field.
        ApplyListView defaultList = getListView( 0);
        // The forwarder reads callback at each event, so a callback assigned after construction
        // still receives events from the default list.
        defaultList.setCallback(new ApplyListCallback() {
            @Override
            public void onUserInfoClicked(User.UserInfo userInfo) {
                if (callback != null) {
                    callback.onUserInfoClicked(userInfo);
                }
            }

            @Override
            public void onQueueTypeChanged(Constant.SeatApplyQueueType type) {
                if (callback != null) {
                    callback.onQueueTypeChanged(type);
                }
            }

            @Override
            public void onUidSelected(long uid) {
                if (callback != null) {
                    callback.onUidSelected(uid);
                }
            }

            @Override
            public void onApplyAccepted(User.UserInfo user, Constant.SeatApplyQueueType type) {
                if (callback != null) {
                    callback.onApplyAccepted(user, type);
                }
            }

            @Override
            public void onApplyRejected(User.UserInfo user, Constant.SeatApplyQueueType type) {
                if (callback != null) {
                    callback.onApplyRejected(user, type);
                }
            }
        });
        listContainer.addView(defaultList, -1, -1);
    }

    public final void refreshAllLists() {
        for (int i = 0; i < listViews.length; i++) {
            // list views are created lazily, so a tab never opened has none yet
            if (listViews[i] != null) {
                listViews[i].refresh();
            }
        }
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    /**
     * type is a list index, 0 or 1: 0 builds a TYPE_APPLY list and anything else a TYPE_TEST_VOICE
     * list, both with the same roomId and uid. The view is cached, so its state survives tab
     * switches.
     */
    private ApplyListView getListView(int type) {
        ApplyListView view = listViews[type];
        if (view == null) {
            FrameLayout listContainer = contentView.findViewById(R.id.layoutContainer);
            Context context = listContainer.getContext();
            view = new ApplyListView(context, type == 0 ? ApplyListView.TYPE_APPLY : ApplyListView.TYPE_TEST_VOICE, roomId, uid);
            listViews[type] = view;
        }

        return view;
    }

    @Override
    public void onInitCustomView(FrameLayout container) {
        // Because a parent is given, View.inflate attaches the layout to container and returns
        // container itself, so contentView is that container and lookups search inside it.
        contentView = View.inflate(getContext(), R.layout.request_list_pop_window, container);
    }

}
