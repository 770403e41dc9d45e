/*
 * Shows the signed-in user's chat session list and the controls around it. A shared session
 * presenter supplies the list as LiveData, and the fragment diffs it into MessageListAdapter; a
 * sort menu, long-press options and a batch-delete mode run on the adapter's selection tracker.
 * Around the list sit a connectivity banner, a notification-permission banner, an online/invisible
 * toggle and a follow shortcut. User state for listed sessions is refreshed at most once per 30000
 * ms of elapsed realtime. Each sync re-arms an alarm whose action string is also watched on a
 * LiveEventBus channel, but only when the fragment has no back button. onCreate must run first,
 * because onResume and onViewCreated both use the view model it creates.
 */
package com.valletro.aphrodite.ui.message;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aphrodite.model.pb.User;
import com.chad.library.adapter.base.diff.ListChangeListener;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.account.utils.SingleClick;
import com.valletro.aphrodite.common.AppExecutors;
import com.valletro.aphrodite.common.base.BaseFragment;
import com.valletro.aphrodite.common.base.viewmodel.DataResult;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.data.manager.UserRoleManager;
import com.valletro.aphrodite.common.data.model.message.Session;
import com.valletro.aphrodite.common.data.share.SharedPreferenceUtils;
import com.valletro.aphrodite.common.router.Router;
import com.valletro.aphrodite.common.utils.AlarmUtils;
import com.valletro.aphrodite.common.utils.ConfigUtil;
import com.valletro.aphrodite.common.utils.LogInfo;
import com.valletro.aphrodite.common.utils.ScreenUtils;
import com.valletro.aphrodite.common.utils.StatefulViewInflater;
import com.valletro.aphrodite.common.utils.connectivity.Connectivity;
import com.valletro.aphrodite.common.utils.rvselection.SelectionTracker;
import com.valletro.aphrodite.common.widget.AppPopupWindow;
import com.valletro.aphrodite.common.widget.ToolBar;
import com.valletro.aphrodite.event.AppEventTrack;
import com.valletro.aphrodite.im.MessageCentral;
import com.xiaomi.gamecenter.sdk.AppForegroundMonitor;
import com.xiaomi.gamecenter.sdk.agi;
import com.xiaomi.gamecenter.sdk.MessagePresenterProvider;
import com.xiaomi.gamecenter.sdk.PopupWindowHelper;
import com.xiaomi.gamecenter.sdk.SelectionObserver;
import com.xiaomi.gamecenter.sdk.SessionListPresenter;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

/**
 * Runs in two modes set by the showBackBtnArgKey argument: as a tab without a back button, or as a
 * screen with one. The back-button mode hides the action row and skips all automatic user-state
 * syncing and alarm handling.
 */
public class MessageListFragment extends BaseFragment {
    private RecyclerView messageRecyclerView;
    MessageListAdapter adapter;
    private FrameLayout errorLayout;
    private ToolBar toolBar;
    /**
     * Read from the arguments in onViewCreated; it stays false when the fragment has no arguments.
     */
    boolean showBackBtn;
    public static String showBackBtnArgKey = "isShowBackBtn";
    private ViewStub notificationTipsStub;
    /**
     * Inflated lazily from notificationTipsStub the first time notifications are found to be off,
     * and kept so the stub is inflated only once.
     */
    private View notificationTipsView;
    private SessionListPresenter sessionController;
    private MessageViewModel viewModel;
    /**
     * Lets the first non-empty list diff trigger one user-state sync; it is then cleared, so later
     * diffs do not sync by themselves.
     */
    boolean autoSyncEnabled = true;
    /**
     * Holds SystemClock.elapsedRealtime() values; the initial 0 lets the first syncSessions call
     * pass its 30000 check once the device has been up that long.
     */
    private long lastSyncTime = 0;
    private long lastRoleCheckTime = 0;
    /**
     * Set after the first result of any size, so only a non-empty first result swaps in the
     * empty-tips view.
     */
    private boolean hasLoadedList = false;

    private TextView sortTypeText;
    private MessageListSortTypePopWindow sortTypePopWindow;
    MessageListOptionsPopWindow optionsPopWindow;
    MessageListEditPopWindow editPopWindow;
    private View defaultEmptyView;
    private View emptyTipsView;
    private OnBackPressedCallback backPressedCallback;

    /**
     * Skips the reload on the first connected event after a view is created, because onViewCreated
     * has already asked for the latest sessions.
     */
    private boolean sessionSyncPending = true;

    /**
     * Mirrors the last successful status result, and is passed to OnlinePopupWindow to mark the
     * current choice.
     */
    boolean isOnline = false;
    TextView onlineStatusText;

    /**
     * Builds the no-back-button mode, which enables the sync alarm, the foreground observer and
     * the action row.
     */
    public static MessageListFragment newInstance() {
        Bundle args = new Bundle();
        args.putBoolean(showBackBtnArgKey, false);
        MessageListFragment fragment = new MessageListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshNetworkState();
            checkServerProviderStatus();
            updateNotificationTips();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshNetworkState();
        checkServerProviderStatus();
        updateNotificationTips();
        //请求在线状态
        long uid = UserManager.getInstance().getCurrentUserId();
        // The answer arrives through getUserStatusLiveData, observed in onViewCreated, which
        // updates the online label.
        viewModel.requestUserStatus(uid);
    }

    /**
     * toolBar is bound in onViewCreated together with errorLayout, so a non-null toolBar means
     * updateErrorView can touch the banner.
     */
    private void refreshNetworkState() {
        if (toolBar != null) {
            updateErrorView();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the activity check so viewModel is set even when onCreate returns early.
        viewModel = ViewModelProviders.of(this).get(MessageViewModel.class);
        if (getActivity() == null) {
            return;
        }
        // Enabled from the start; it consumes Back only while the batch-delete popup is showing
        // and the adapter is in edit mode.
        backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (editPopWindow != null && adapter != null) {
                    if (editPopWindow.isShowing() && adapter.startEdit) {
                        //处于批量删除状态
                        adapter.setStartEdit(false);
                        editPopWindow.dismiss();
                        return;
                    }
                }
                // Disables itself before re-dispatching through the activity; otherwise the
                // dispatcher would call this same callback again. Entering batch mode turns it
                // back on.
                backPressedCallback.setEnabled(false);
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        };
        // Tied to the fragment's lifecycle, so the dispatcher drops it when the fragment is
        // destroyed.
        getActivity().getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            showBackBtn = getArguments().getBoolean(showBackBtnArgKey, false);
        }
        final FragmentActivity activity = getActivity();
        toolBar = view.findViewById(com.valletro.heyyhi.R.id.toolbar);

        messageRecyclerView = view.findViewById(R.id.message_rv);
        errorLayout = view.findViewById(R.id.fl_error);
        sortTypeText = view.findViewById(R.id.messageListSortTypeTv);
        // Sets the banner from the current connectivity before any connection-state event arrives.
        updateErrorView();

        notificationTipsStub = view.findViewById(R.id.stubNotificationTips);

        adapter = new MessageListAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        messageRecyclerView.setLayoutManager(layoutManager);
        messageRecyclerView.setHasFixedSize(true);
        messageRecyclerView.setAdapter(adapter);
        // With no item animator, diff updates from setDiffNewData apply without change animations.
        messageRecyclerView.setItemAnimator(null);

        if (showBackBtn) {
            // A local that shadows the field; both point at the same toolbar view.
            ToolBar toolBar = view.findViewById(com.valletro.heyyhi.R.id.toolbar);
            toolBar.setShowBack(true);
            toolBar.setLightMode(mActivity);
        }
        sortTypeText.setOnClickListener(this::showSortTypeMenu);
        sessionController = MessagePresenterProvider.getSessionListPresenter();
        // Observing with the view lifecycle owner removes this observer when the view is
        // destroyed, and it is added again when the view is recreated.
        sessionController.getSessionList().observe(getViewLifecycleOwner(), this::onSessionsLoaded);
        if(defaultEmptyView == null) {
            // The loading placeholder stays the adapter's empty view until onSessionsLoaded gets
            // its first non-empty list.
            defaultEmptyView = StatefulViewInflater.inflateDefLoading(messageRecyclerView);
        }
        adapter.setEmptyView(defaultEmptyView);
        // This initial load is why sessionSyncPending starts true: the first connected event must
        // not load again.
        sessionController.loadLatestSessionList();
        sessionController.getSortTypeLiveData().observe(getViewLifecycleOwner(), this::updateSortTypeText);

        adapter.getDiffer().addListListener(new ListChangeListener<Session>() {
            @Override
            public void onCurrentListChanged(
                    @NotNull List<Session> previousList,
                    @NotNull List<Session> currentList
            ) {
                Timber.d("SessionListPresenterImpl onCurrentListChanged... currentList.size=%d", currentList.size());
                // Only in no-back-button mode and only for a non-empty list; syncSessions also
                // ignores empty lists.
                if (autoSyncEnabled && !showBackBtn && !currentList.isEmpty()) {
                    syncSessions((List<Session>) currentList);
                    autoSyncEnabled = false;
                }
            }
        });

        adapter.setOnItemClickListener((adapter, view1, position) -> {
            // The lambda parameter named adapter shadows the field, so the field is reached
            // through the outer instance; getItemOrNull guards against a position that no longer
            // has a row.
            Session session = MessageListFragment.this.adapter.getItemOrNull(position);
            if(session == null) {
                return;
            }
            // In edit mode a tap toggles selection and never navigates.
            if (MessageListFragment.this.adapter.startEdit) {
                MessageListFragment.this.adapter.getSelectionTracker().toggleSelection(position);
            } else {
                // Type 1 goes to the official route and type 2 to group messages. A target user
                // whose status is 1 gets the cancelled-account toast instead of a chat; every
                // other row opens its chat by session id.
                if (session.getType() == 1) {
                    // 官方消息
                    Router.routeByPath("/message/official", (String) null);
                } else if (session.getType() == 2) {
                    Router.openGroupMessage();
                } else if (session.getTargetUser() != null && session.getTargetUser().getStatus() == 1) {
                    toast(R.string.user_account_cancel_toast);
                } else {
                    Router.openSessionChat("/im/enterIm", session.getSessionId(), getContext());
                }
            }
        });

        // Keeps the edit popup's delete count and select-all state in step with the tracker; it
        // does nothing until the popup exists.
        adapter.getSelectionTracker().addSelectionObserver(new SelectionObserver<Long>() {
            @Override
            public void onSelectionChanged(final SelectionTracker<Long> tracker) {
                if (editPopWindow != null) {
                    editPopWindow.setDeleteCount(tracker.getSelectedCount());
                    editPopWindow.selectAllTv.setSelected(tracker.isAllSelected());
                }
            }
        });

        // Only type 0 rows react. They return true and consume the long press even in edit mode,
        // while other types return false and let it pass on.
        adapter.setOnItemLongClickListener((adapter, view1, position) -> {
            Session session = this.adapter.getItemOrNull(position);
            if(session == null) {
                return false;
            }
            if (session.getType() == 0) {
                if (!this.adapter.startEdit) {
                    if (optionsPopWindow == null) {
                        optionsPopWindow = new MessageListOptionsPopWindow(mActivity);
                    }
                    // Reassigned on every long press so the reused popup acts on the row just
                    // pressed.
                    optionsPopWindow.onOptionsClickListener = showRemoveConfirm -> onSessionLongPressAction(session, showRemoveConfirm);

                    // Used by showOptionsPopWindow as the space the options popup needs below the
                    // row before it flips above.
                    final int a40dp = getResources().getDimensionPixelOffset(R.dimen.view_dimen_310);
                    final int dh = ScreenUtils.getScreenHeight(mActivity);
                    // Posted to the row so the popup opens on a later main-thread pass, outside
                    // the long-click callback.
                    view1.post(() -> showOptionsPopWindow(view1, dh, a40dp));
                }
                return true;
            }
            return false;
        });

        if (!showBackBtn) {
            // Observed with the fragment rather than the view as owner; on the refresh action it
            // syncs the rows shown, and syncSessions re-arms the alarm, so refreshes repeat while
            // the list is non-empty.
            LiveEventBus.get("TAG_ALARM_RECEIVER", String.class).observe(this, event -> {
                if (event.equals("com.valletro.aphrodite.Action.REFRESH_USER_STATE")) {
                    syncSessions(adapter == null ? null : adapter.getData());
                }
            });

            ((LiveData<Boolean>) AppForegroundMonitor.INSTANCE.getForegroundLiveData()).observe(getViewLifecycleOwner(), event -> {
                // Going to the background cancels the refresh alarm. Coming back syncs at once,
                // subject to the 30000 ms throttle, which also re-arms the alarm.
                if (!event) {
                    AlarmUtils.cancel("com.valletro.aphrodite.Action.REFRESH_USER_STATE");
                } else {
                    syncSessions(adapter == null ? null : adapter.getData());
                }
            });
        }

        RelativeLayout relativeLayout = view.findViewById(R.id.rl_action);
        if(showBackBtn) {
            relativeLayout.setVisibility(View.GONE);
        }
        // Exposure is tracked only when the action row ends up visible; in back-button mode it was
        // just hidden.
        if(relativeLayout.getVisibility() == View.VISIBLE) {
            trackExpose("关注按钮曝光", "5.5.0.1.6639");
            trackExpose("在线隐身按钮曝光", "5.5.0.1.6640");
        }
        onlineStatusText = view.findViewById(R.id.tv_online);

        // The debounced click opens the status popup seeded with the current isOnline value.
        SingleClick.bindDebouncedClick(onlineStatusText, v -> {
            if(activity == null) {
                return;
            }
            trackClick(isOnline ? "在线" : "隐身", "5.5.0.1.6638");
            OnlinePopupWindow onlinePopupWindow = new OnlinePopupWindow(activity, isOnline);
            // The parameter isOnline shadows the field and holds the chosen state. The first time
            // invisible is chosen, the preference flag is cleared before the confirm dialog opens,
            // so cancelling it still means it is never asked again.
            onlinePopupWindow.onSwitchListener = isOnline -> {
                if ((Boolean) SharedPreferenceUtils.get(activity, "first_show_online_tip", true) && !isOnline) {
                    SharedPreferenceUtils.put(activity, "first_show_online_tip", false);
                    AppPopupWindow popupWindow = new AppPopupWindow(getActivity());
                    popupWindow.setTitle(getString(R.string.app_im_online_dialog_title));
                    popupWindow.setPositiveText(getString(R.string.app_im_online_sure));
                    popupWindow.setNegativeText(getString(R.string.app_im_online_cancel));
                    popupWindow.setOnPositiveClick((view2) -> confirmOnlineSwitch(popupWindow, view2));
                    popupWindow.showAtLocation(mActivity, Gravity.BOTTOM, 0, 0);
                } else {
                    requestOnlineStatus(isOnline);
                }
            };
            // Dropped down under the label, shifted 40 to the left.
            PopupWindowHelper.showAsDropDown(
                    onlinePopupWindow,
                    onlineStatusText,
                    -40,
                    0,
                    Gravity.CENTER
            );
        });

        View followText = view.findViewById(R.id.tv_follow);
        SingleClick.bindDebouncedClick(followText, v -> {
            trackClick("关注按钮点击", "5.5.0.1.6626");
            Router.routeByPath("/relation/fanAndWatchList", (String) null);
        });
        // Reset for each new view, so its first connected event does not repeat the load started
        // above.
        sessionSyncPending = true;
        // Feeds connection-state integers into onConnectionStateChanged for as long as this view
        // lives.
        agi.a().c().observe(getViewLifecycleOwner(), this::onConnectionStateChanged);

        viewModel.getUserStatusLiveData().observe(getViewLifecycleOwner(), (result -> {
            updateOnlineStatus(result);
        }));


    }

    /**
     * A failed result leaves the label and isOnline unchanged. Status 1 reads as online and any
     * other value as offline, matching requestOnlineStatus, which sends 1 or 2.
     */
    private void updateOnlineStatus(DataResult<User.GetUserStatusRsp> result) {
        if(result.success) {
            isOnline = result.data.getUserStatus() == 1;
            if(isOnline) {
                onlineStatusText.setText(R.string.app_im_online);
            } else {
                onlineStatusText.setText(R.string.app_im_offline);
            }
        }
    }

    /**
     * State 0 shows the error banner and state 2 hides it; any other value only gets logged. For
     * example, right after view creation a 2 skips the reload and clears sessionSyncPending, while
     * a later 0 followed by 2 reloads the list.
     */
    private void onConnectionStateChanged(Integer integer) {
        if (integer == null) {
            return;
        }

        LogInfo.log("MessageFragment", "onConnectionStateChanged messageFragment...state:" + integer);
        if (integer == 0) {
            errorLayout.setVisibility(View.VISIBLE);
        } else if (integer == 2) {
            errorLayout.setVisibility(View.GONE);
            if (sessionController != null && !sessionSyncPending) {
                //重新加载会话数据
                sessionController.loadLatestSessionList();
                Timber.d("Message ... loadSessionList...网络恢复，重新同步会话信息。。。");
            }
            // Runs on a background executor; it is called on every connected event, including the
            // first.
            AppExecutors.executeInBackground(() -> MessageCentral.getInstance().fetchOrderUnreadMessageSync());
            sessionSyncPending = false;
        }
    }

    /**
     * Runs on resume and on unhide, so the banner follows changes the user makes in system
     * settings. The click listener is set again on each call while notifications stay off.
     */
    private void updateNotificationTips() {
        if (areNotificationsEnabled()) {
            if (notificationTipsView != null) {
                notificationTipsView.setVisibility(View.GONE);
            }
        } else {
            if (notificationTipsView == null) {
                // A ViewStub can be inflated only once, so the inflated view is cached and reused
                // on later calls.
                notificationTipsView = notificationTipsStub.inflate();
            }
            notificationTipsView.setVisibility(View.VISIBLE);
            View.OnClickListener l = v -> {
                HashMap<String, String> param = new HashMap<>();
                param.put("element_name", "立即开启");
                AppEventTrack.getInstance().trackClick("5.5.2.1.44", param);
                Intent intent = new Intent();
                // Android O and later take EXTRA_APP_PACKAGE. Lollipop to Nougat use the
                // app_package and app_uid extras. Older versions fall back to the app details
                // screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra("app_package", getActivity().getPackageName());
                    intent.putExtra("app_uid", getActivity().getApplicationInfo().uid);
                } else {
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                }
                // FLAG_ACTIVITY_NEW_TASK starts the settings screen as its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            };
            notificationTipsView.setOnClickListener(l);
            notificationTipsView.findViewById(R.id.btnAction).setOnClickListener(l);
        }
    }

    /**
     * Null results keep the current rows, and empty results clear them. The empty-tips view
     * replaces the loading view only when the first load is non-empty. hasLoadedList is set even
     * on an empty result, so the empty-tips swap never happens after an empty first load.
     */
    private void onSessionsLoaded(List<Session> datas) {
        if (datas != null && datas.size() > 0) {
            if(!hasLoadedList) {
                if(emptyTipsView == null) {
                    emptyTipsView = StatefulViewInflater.inflateDefEmpty(messageRecyclerView, R.string.app_message_list_empty_tips);
                }
                adapter.setEmptyView(emptyTipsView);
            }
            Timber.d("MessageListFragment session update : %s", datas);
            // setDiffNewData diffs against the current rows, which fires the differ listener added
            // in onViewCreated.
            adapter.setDiffNewData(datas);
        } else if (datas != null) {
            adapter.setDiffNewData(datas);
        }
        hasLoadedList = true;
    }

    private void updateSortTypeText(Integer type) {
        // Type 2 shows the online label; any other value shows the time label.
        if(type == 2) {
            sortTypeText.setText(R.string.app_message_list_sort_type_online);
        } else {
            sortTypeText.setText(R.string.app_message_list_sort_type_time);
        }
    }

    /**
     * Dismisses the first-time dialog, then switches to invisible.
     */
    void confirmOnlineSwitch(final AppPopupWindow popupWindow, final View view) {
        popupWindow.dismiss();
        requestOnlineStatus(false);
    }

    /**
     * Observes a fresh LiveData per call, bound to the view lifecycle. Only a successful result
     * updates isOnline and the label, so a failure keeps the old state on screen.
     */
    final void requestOnlineStatus(final boolean beginOnline) {
        long uid = UserManager.getInstance().getCurrentUserId();
        MessageViewModel.updateUserStatus(uid, beginOnline ? 1 : 2).observe(getViewLifecycleOwner(), (result -> {
            if(result.success) {
                this.isOnline = beginOnline;
                if(this.isOnline) {
                    onlineStatusText.setText(R.string.app_im_online);
                } else {
                    onlineStatusText.setText(R.string.app_im_offline);
                }
            }
        }));
    }

    /**
     * The dialog is dismissed before the connectivity check, so when offline the user sees only
     * the toast and the session stays.
     */
    private void onRemoveSessionConfirmed(AppPopupWindow popupWindow, Session session, View view1) {
        popupWindow.dismiss();

        if (!Connectivity.isConnected()) {
            toast(R.string.connection_error);
            return;
        }
        sessionController.removeSession(session);
    }

    /**
     * Maps each selected id to the first row with that session id and drops ids with no row. For
     * example, selection {7, 9} over rows with ids 9, 3, 7 yields sessions 7 and 9, in the
     * selection's iteration order.
     */
    void removeSelectedSessions(AppPopupWindow popupWindow, View view1) {
        popupWindow.dismiss();
        if (!Connectivity.isConnected()) {
            toast(R.string.connection_error);
            return;
        }
        // map the selected session ids back to the sessions shown in the list
        List<Session> selectedSessions = new ArrayList<>();
        for (Number id : this.adapter.getSelectionTracker().getSelection()) {
            long sessionId = id.longValue();
            for (Session session : this.adapter.getData()) {
                if (session.getSessionId() == sessionId) {
                    selectedSessions.add(session);
                    break;
                }
            }
        }
        // isAllSelected is read before clearSelection; clearing first would always pass false.
        // Clearing then makes the observer reset the popup's delete count.
        this.sessionController.removeSessions(selectedSessions, this.adapter.getSelectionTracker().isAllSelected());
        this.adapter.getSelectionTracker().clearSelection();
    }

    private void onSortTypeSelected(int sortType) {
        sessionController.updateSortType(sortType);
    }

    /**
     * The space below the row is dh minus the row's top minus its height. For example, dh 2000,
     * top 1700 and height 200 leave 100; below a40dp, the popup gets the bottom background and
     * lifts by half the height plus a40dp. Otherwise it drops from the row's middle. Either way it
     * starts at half the row's width.
     */
    private void showOptionsPopWindow(View targetView, int dh, int a40dp) {
        final int[] location = new int[2];
        targetView.getLocationOnScreen(location);
        if (dh - location[1] - targetView.getMeasuredHeight() < a40dp) {
            optionsPopWindow.getContentView().setBackgroundResource(R.drawable.bg_message_list_options_bottom);
            optionsPopWindow.showAsDropDown(targetView, targetView.getMeasuredWidth()/2,
                    -targetView.getMeasuredHeight()/2 - a40dp);
        } else {
            optionsPopWindow.getContentView().setBackgroundResource(R.drawable.bg_online_pop);
            optionsPopWindow.showAsDropDown(targetView, targetView.getMeasuredWidth()/2,
                    -targetView.getMeasuredHeight() / 2);
        }
    }

    /**
     * true opens a single remove dialog for this session; false enters batch-delete mode.
     */
    private void onSessionLongPressAction(Session session, boolean showRemoveConfirm) {
        if (showRemoveConfirm) {
            AppPopupWindow popupWindow = new AppPopupWindow(getActivity());
            popupWindow.setTitle(getString(R.string.remove_session));
            popupWindow.setPositiveText(getString(R.string.remove_session_yes));
            popupWindow.setNegativeText(getString(R.string.remove_session_no));
            popupWindow.setOnPositiveClick((view) -> onRemoveSessionConfirmed(popupWindow, session, view));
            popupWindow.showAtLocation(mActivity, Gravity.BOTTOM, 0, 0);
        } else {
            // 批量删除状态
            if(editPopWindow == null) {
                // The edit popup is created once and reused; its listener is replaced each time
                // batch mode starts.
                editPopWindow = new MessageListEditPopWindow(mActivity);
            }
            editPopWindow.onEditOptionsClickListener = new MessageListEditPopWindow.OnEditOptionsClickListener() {
                @Override
                public void onDeleteClick() {
                    // With nothing selected, Delete does nothing.
                    if (adapter.getSelectionTracker().hasSelection()) {
                        final AppPopupWindow popupWindow = new AppPopupWindow(
                                MessageListFragment.this.getActivity()
                        );
                        popupWindow.setTitle(MessageListFragment.this.getString(R.string.remove_session));
                        popupWindow.setPositiveText(MessageListFragment.this.getString(R.string.remove_session_yes));
                        popupWindow.setNegativeText(MessageListFragment.this.getString(R.string.remove_session_no));
                        popupWindow.setOnPositiveClick(
                                view -> removeSelectedSessions(popupWindow, view)
                        );
                        popupWindow.showAtLocation(mActivity, Gravity.BOTTOM, 0, 0);
                    }
                }

                @Override
                public void onCancelClick() {
                    // Leaves edit mode on the adapter only.
                    adapter.setStartEdit(false);
                }

                @Override
                public void onSelectAllClick() {
                    // Select All toggles: a full selection is cleared, anything less is completed.
                    if (adapter.getSelectionTracker().isAllSelected()) {
                        adapter.getSelectionTracker().clearSelection();
                    } else {
                        adapter.getSelectionTracker().selectAll();
                    }
                }
            };
            editPopWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            // Re-enables the back callback, which may have disabled itself on an earlier Back
            // press, so Back exits edit mode again.
            adapter.setStartEdit(true);
            if (backPressedCallback != null) {
                backPressedCallback.setEnabled(true);
            }
        }
    }

    /**
     * The popup and its listener are made once. A missing sort type counts as 1, the time order,
     * so the time item is selected unless the value is 2.
     */
    private void showSortTypeMenu(View v) {
        if(sortTypePopWindow == null) {
            sortTypePopWindow = new MessageListSortTypePopWindow(mActivity);
            sortTypePopWindow.sortTypeListener = this::onSortTypeSelected;
        }
        Integer sortType = sessionController.getSortTypeLiveData().getValue();
        if(sortType == null) {
            sortType = 1;
        }
        if(sortType == 2) {
            sortTypePopWindow.timeTv.setSelected(false);
            sortTypePopWindow.onlineTv.setSelected(true);
        } else {
            sortTypePopWindow.timeTv.setSelected(true);
            sortTypePopWindow.onlineTv.setSelected(false);
        }
        // Posted so the label's measured width is read on a later pass.
        sortTypeText.post(this::showSortTypePopWindow);
    }

    private void showSortTypePopWindow() {
        final int sortTypeTextWidth = sortTypeText.getMeasuredWidth();

        // An x offset equal to the label's width puts the popup's left edge at the label's right
        // edge.
        sortTypePopWindow.showAsDropDown(sortTypeText, sortTypeTextWidth, 0);
    }

    /**
     * Reads connectivity directly, so it can disagree with the last connection-state event until
     * the next one arrives.
     */
    private void updateErrorView() {
        if (!Connectivity.isConnected()) {
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            errorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Any exception counts as disabled, which shows the banner.
     */
    private static boolean areNotificationsEnabled() {
        boolean enabled = false;
        try {
            enabled = NotificationManagerCompat.from(ConfigUtil.appContext).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enabled;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!showBackBtn) {
            // Matches the alarm scheduling, which happens only in no-back-button mode.
            AlarmUtils.cancel("com.valletro.aphrodite.Action.REFRESH_USER_STATE");
        }
    }

    /**
     * Null or empty input does nothing and leaves the alarm as it is. Otherwise the alarm is
     * cancelled and rescheduled on every call, even when throttled: with lastSyncTime 100000 and
     * now 120000, the gap of 20000 is not over 30000, so updateUserState is skipped but the alarm
     * is still pushed back.
     */
    void syncSessions(List<Session> datas) {
        if (sessionController != null && datas != null && datas.size() > 0) {
            long now = SystemClock.elapsedRealtime();
            if (now - lastSyncTime > 30000) {
                sessionController.updateUserState(datas);
                lastSyncTime = now;
            }
            AlarmUtils.cancel("com.valletro.aphrodite.Action.REFRESH_USER_STATE");
            AlarmUtils.schedule("com.valletro.aphrodite.Action.REFRESH_USER_STATE", 60000);
        }
    }

    /**
     * Throttled by its own 30000 ms elapsed-realtime gap, so quick resume and unhide pairs send at
     * most one role check.
     */
    private void checkServerProviderStatus() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastRoleCheckTime > 30000L) {
            //检测一下当前身份
            UserRoleManager.getInstance().requestCurrentIsServerProvider();
            lastRoleCheckTime = now;
        }
    }
}
