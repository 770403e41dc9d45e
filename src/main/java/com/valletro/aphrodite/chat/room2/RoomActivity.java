/*
 * Runs a room screen: it reads the room id and message and gift sequences from the intent, falls
 * back to CurrentRoomCache when re-entering the room cached there, and has the loading layout
 * fetch the room before choosing a fragment by play type. Entry flows enterRoom, the
 * loading-layout callback, onRoomInfoLoaded, optional game loading, then showRoomAfterLoading,
 * which hides the loading view and hands the user status to the fragment. The enterPending flag
 * and pendingIntent keep one entry running at a time and replay the latest request that arrived
 * meanwhile. A main-looper handler runs a 30-second heartbeat that network changes stop and
 * restart, and each reconnect verifies membership, which may offer a rejoin or close the screen.
 */
package com.valletro.aphrodite.chat.room2;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.Room;
import com.mi.milink.sdk.aidl.PacketData;
import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.chat.RoomService;
import com.valletro.aphrodite.chat.receiver.SystemEvent;
import com.valletro.aphrodite.chat.receiver.TelephoneStateReceiver;
import com.valletro.aphrodite.chat.room.presenter.RoomModel;
import com.valletro.aphrodite.chat.room.presenter.RoomModel$1;
import com.valletro.aphrodite.chat.room.request.RoomRequest;
import com.valletro.aphrodite.chat.room.utils.RoomDataReport;
import com.valletro.aphrodite.chat.room2.fragment.BaseRoomFragment;
import com.valletro.aphrodite.chat.room2.fragment.BlindDateFragment;
import com.valletro.aphrodite.chat.room2.fragment.FMRoomFragment;
import com.valletro.aphrodite.chat.room2.fragment.NewMicRoomFragment;
import com.valletro.aphrodite.chat.room2.fragment.OrderRoomFragment;
import com.valletro.aphrodite.chat.room2.fragment.SocialRoomFragment;
import com.valletro.aphrodite.chat.room2.gameloading.GameLoadingFactory;
import com.valletro.aphrodite.chat.room2.view.RoomLoadingLayout;
import com.valletro.aphrodite.common.AppsFlyerManager;
import com.valletro.aphrodite.common.base.BaseViewDataActivity;
import com.valletro.aphrodite.common.base.ToastUtils;
import com.valletro.aphrodite.common.base.viewmodel.DataResult;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.data.model.User;
import com.valletro.aphrodite.common.data.model.room.RoomMessage;
import com.valletro.aphrodite.common.rpc.milink.push.PushType;
import com.valletro.aphrodite.common.utils.LogInfo;
import com.valletro.aphrodite.common.widget.AppPopupWindow;
import com.xiaomi.gamecenter.sdk.CurrentRoomCache;
import com.xiaomi.gamecenter.sdk.FloatingRoomWindowManger;
import com.xiaomi.gamecenter.sdk.GameLoading;
import com.xiaomi.gamecenter.sdk.RoomSignalManager;
import com.xiaomi.gamecenter.sdk.NetworkStateMonitor;
import com.xiaomi.gamecenter.sdk.RequestSender;
import com.xiaomi.gamecenter.sdk.RoomLoadingBinding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class RoomActivity extends BaseViewDataActivity<RoomLoadingBinding> {

    final String TAG = RoomActivity.class.getName();

    /**
     * 房间ID
     */
    private long roomId;
    private long currentUid;


    private TelephoneStateReceiver telephoneStateReceiver;


    /**
     * Bound to the main looper, so the heartbeat and the delayed room display run on the UI thread
     * and can be cancelled with removeCallbacks from lifecycle methods.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 30 * 1000 = 30,000 ms, the gap between heartbeats.
     */
    private long refreshIntervalMs = 30 * 1000;

    private FragmentManager fragmentManager;
    private BaseRoomFragment currentFragment;
    private RoomModel roomModel;
    private Room.RoomInfo roomInfo;


    /**
     * Null means no list was supplied, which the cache fallback in shouldLoadData treats
     * differently from an empty list.
     */
    private List<RoomMessage> messageList = null;

    /**
     * 房间消息序列
     */
    private long messageSeq = 0;
    private long giftSeq = -1;
    private Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            // Reposting before anything else keeps the chain alive; the invalid-id branch removes
            // that fresh post before finishing.
            handler.postDelayed(heartbeatTask, refreshIntervalMs);
            if (currentUid <= 0 || roomId <= 0) {//房间错误 , 退出房间
                ToastUtils.showToast(R.string.request_roominfo_error);
                handler.removeCallbacks(heartbeatTask);
                finish();
            }
            RoomModel.heartbeat(currentUid, roomId);
        }
    };
    /**
     * Last network state seen; onNetworkStateChanged compares each report against it so repeated
     * reports of the same state do nothing.
     */
    private int networkState = 2;
    /**
     * True while the loading layout is fetching a room. pendingIntent keeps only the most recent
     * entry request made during that time, and each new request overwrites the previous one.
     */
    private boolean enterPending = false;
    private Intent pendingIntent = null;

    @Override
    public boolean shouldInit(Bundle savedInstanceState) {
        LogInfo.log("RoomActivity", "onCreate");
        // Keeps the display on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return super.shouldInit(savedInstanceState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_activity;
    }

    @Override
    public boolean shouldLoadData(Bundle savedInstanceData) {
        super.shouldLoadData(savedInstanceData);
        RoomDataReport.start();
        // The first heartbeat is scheduled before the room id and user are validated; the failure
        // exits below call finish, and onDestroy removes the task.
        handler.postDelayed(heartbeatTask, refreshIntervalMs);
        messageList = null;

        // The -1 default feeds the roomId <= 0 check further down.
        roomId = getIntent().getExtras().getLong("roomId", -1);
        messageSeq = getIntent().getExtras().getLong("room_message_seq", 0);
        giftSeq = getIntent().getExtras().getLong("room_gift_seq", -1);
        try {
            // A failed cast is caught and logged, leaving messageList null, so the cache fallback
            // can still apply.
            messageList = (List<RoomMessage>) getIntent().getExtras().getSerializable("room_message_list");
        } catch (Exception e) {
            LogInfo.log("mRoomMessageList is null" + e.getMessage());
        }

        // The cache is used only for the room it holds, when the intent gave no messages. The
        // inner check also requires a null list. Example: intent room 5, cache room 5 with 3
        // messages and no list extra, so the 3 messages and the cached sequences are copied. If
        // the intent carried an empty list, it stays empty and the intent's sequences are kept.
        boolean inRoom = roomId == CurrentRoomCache.getInstance().roomId;
        if (inRoom && (messageList == null || messageList.isEmpty())){
            if (!CurrentRoomCache.getInstance().messages.isEmpty() && messageList == null) {
                messageList = new ArrayList<>();
                messageList.addAll(CurrentRoomCache.getInstance().messages);
                messageSeq = CurrentRoomCache.getInstance().messageSeq;
                giftSeq = CurrentRoomCache.getInstance().giftSeq;
            }
        }

        // Cleared only after any copy above, so the copied messages survive the reset.
        CurrentRoomCache.getInstance().clear();
        // Entering the minimised room again, from wherever, ends its floating view.
        if (FloatingRoomWindowManger.getInstance().isRoomShowing(roomId)) {
            FloatingRoomWindowManger.getInstance().exitRoom();
        }

        // Both failure exits finish and return false to the base class before the view model or a
        // fragment is set up.
        User user = UserManager.getInstance().getCurrentUser();
        if (user == null) {
            ToastUtils.showToast("本地用户信息出错");
            finish();
            return false;
        } else {
            currentUid = user.getId();
        }
        if (roomId <= 0) {
            ToastUtils.showToast("房间id异常");
            finish();
            return false;
        }

        roomModel = ViewModelProviders.of(this).get(RoomModel.class);
        // Room errors reported by the shared RoomModel reach handleRoomError only while this
        // activity's lifecycle is active.
        roomModel.errorData.observe(this, this::handleRoomError);

        fragmentManager = getSupportFragmentManager();
        // After recreation, the tag saved in onSaveInstanceState is the fragment's class name, the
        // same tag updateFragment adds it under, so findFragmentByTag finds the restored fragment.
        // The saved roomInfo is needed as well, or the activity enters the room afresh.
        if (currentFragment == null && savedInstanceData != null) {
            String tag = savedInstanceData.getString("currentFragmentTag");
            roomInfo = (Room.RoomInfo) savedInstanceData.getSerializable("roomInfo");
            if (!TextUtils.isEmpty(tag) && roomInfo != null) {
                BaseRoomFragment fragment = (BaseRoomFragment) fragmentManager.findFragmentByTag(tag);
                if (fragment != null) {
                    currentFragment = fragment;
                }
            }
        }

        // A restored fragment is reused without a network entry: the room id comes from the saved
        // info and the display runs with null status and messages. Because start is taken right
        // now, the duration is about 0 and the display is delayed by about 200 ms.
        if (currentFragment == null) {
            roomInfo = null;
            enterRoom(getIntent());
        } else {
            roomId = roomInfo.getRoomId();
            updateFragment();
            showRoomAfterLoading(SystemClock.elapsedRealtime(), null, null, null);
        }
        return true;
    }

    private void enterRoom(final Intent data) {
        // A call made while an entry is still loading is parked rather than run; onRoomInfoLoaded
        // replays it when the loaded room differs from roomId.
        if (enterPending) {
            pendingIntent = data;
            return;
        }
        enterPending = true;
        // The start time travels through every callback so showRoomAfterLoading can hold the
        // loading view on screen for at least 200 ms.
        final long start = SystemClock.elapsedRealtime();

        binding.loadingLayout.enterRoom(messageList, this, data, (roomInfo, status, messages, isCreator) -> onRoomInfoLoaded(start, roomInfo, status, messages, isCreator), this);
    }

    private void onRoomInfoLoaded(final long start, Room.RoomInfo roomInfo, Room.RealtimeRoomUserStatus status,
                                  List<RoomMessage> roomMessages, boolean isCreator) {
        // Cleared first so the replay below starts a real entry instead of being parked again.
        enterPending = false;

        // Example: room 3 is loading when onNewIntent switches roomId to 7 and parks that intent.
        // Room 3 arrives, 3 != 7, and entry restarts for room 7 without showing room 3.
        if (roomId != roomInfo.getRoomId()) {
            final Intent pending = pendingIntent;
            if (pending != null) {
                //房间不同，重新进房
                enterRoom(pending);
                return;
            }
        }
        // The fragment is kept only when the same room with the same play type is loaded again, as
        // in a rejoin. A different room, a new play type or no earlier info discards it so a new
        // one is built.
        if (this.roomInfo == null || this.roomInfo.getRoomId() != roomInfo.getRoomId()
                || roomInfo.getPlayType() != this.roomInfo.getPlayType()) {
            removeCurrentFragment();
        }
        this.roomInfo = roomInfo;
        if (currentFragment == null) {
            if (this.roomInfo != null) {
                roomId = this.roomInfo.getRoomId();
                // The room service is started only when a new fragment is about to be built for
                // this room.
                RoomService.start(this, this.roomInfo);
            }
            // An unknown play type shows the outdated-version toast, finishes, and leaves
            // currentFragment null, so the arguments and network observation below are skipped.
            switch (this.roomInfo.getPlayType()) {
                case ROOM_TYPE_SOCIAL:
                    currentFragment = new SocialRoomFragment();
                    break;
                case ROOM_TYPE_FM:
                    currentFragment = new FMRoomFragment();
                    break;
                case ROOM_TYPE_DATING:
                    currentFragment = new BlindDateFragment();
                    break;
                case ROOM_TYPE_8MIC:
                    currentFragment = new NewMicRoomFragment();
                    break;
                case ROOM_TYPE_DISPATCH:
                    currentFragment = new OrderRoomFragment();
                    break;
                default:
                    toast(R.string.this_version_is_old);
                    finish();
                    break;
            }
            if (currentFragment != null) {
                // The argument keys repeat the intent extra names, so the fragment reads the same
                // keys the activity received.
                Bundle arguments = new Bundle();
                arguments.putLong("roomId", roomId);
                arguments.putLong("room_message_seq", messageSeq);
                arguments.putLong("room_gift_seq", giftSeq);
                arguments.putSerializable("room_info", this.roomInfo);
                arguments.putSerializable("room_message_list", (Serializable) messageList);
                arguments.putBoolean("room_created", isCreator);
                currentFragment.setArguments(arguments);
            }
            updateFragment();

            if (currentFragment != null) {
                // Removing first stops repeated entries from stacking observers. A newly added
                // LiveData observer also receives the current value once active, so
                // onNetworkStateChanged can run straight away.
                NetworkStateMonitor.getInstance().getNetworkState().removeObservers(this);
                NetworkStateMonitor.getInstance().getNetworkState().observe(this, this::onNetworkStateChanged);
            }
        }
        // Each play type has its own loading step. When it is needed, a failure closes the screen;
        // otherwise the room shows with no extra data.
        GameLoadingFactory factory = new GameLoadingFactory(roomInfo.getPlayType());
        GameLoading loading = factory.roomLoading;

        if (loading.needsLoading()){
            loading.load(this, roomId, currentUid, (success, data) -> {
                onGameLoadingResult(start, status, roomMessages, success, data);
            });
        }else {
            showRoomAfterLoading(start, status, roomMessages, null);
        }

    }

    private void onGameLoadingResult(long start,Room.RealtimeRoomUserStatus status, List<RoomMessage> roomMessages, boolean result, Object data){
        if (result){
            showRoomAfterLoading(start,status, roomMessages, data);
        }else {
            ToastUtils.showToast(R.string.get_game_loading_error);
            finish();
        }

    }

    /**
     * Holds the loading view on screen for at least 200 ms. Example: a 50 ms load posts the
     * display 150 ms later, and a 250 ms load refreshes at once. Exactly 200 ms posts with a zero
     * delay.
     */
    private void showRoomAfterLoading(final long start, final Room.RealtimeRoomUserStatus status, List<RoomMessage> roomMessages, Object data) {
        long duration = SystemClock.elapsedRealtime() - start;

        if (duration > 200) {
            refreshRoomViews(status, data);
        } else {
            handler.postDelayed(() -> showRoom(status, roomMessages, data), 200 - duration);
        }
    }

    private void showRoom(final Room.RealtimeRoomUserStatus status, List<RoomMessage> roomMessages, Object data) {
        refreshRoomViews(status, data);
    }

    /**
     * The status can be null on the restored path; data from game loading reaches the fragment
     * through onEvent only when present.
     */
    private void refreshRoomViews(final Room.RealtimeRoomUserStatus status, Object data) {
        binding.loadingLayout.hideLoading();
        if (currentFragment != null) {
            currentFragment.onRoomUserStatus(status);
            if (data != null) {
                currentFragment.onEvent(data);
            }
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Reports a page-view analytics event carrying the current user id.
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", UserManager.getInstance().getCurrentUserId());
        AppsFlyerManager.trackEventWithParams(getApplicationContext(), "房间页浏览", map);
    }

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy.
        telephoneStateReceiver = TelephoneStateReceiver.register(this);
    }

    private void onNetworkStateChanged(Integer state) {
        LogInfo.log(TAG, "网络状态变换： " + state);
        // Only a transition into CONNECTED triggers verification, so repeated connected reports do
        // not resend it; the heartbeat is rescheduled either way.
        if (state == NetworkStateMonitor.CONNECTED) {
            // Verification needs a fragment that is attached and added; otherwise only the
            // heartbeat is rescheduled.
            if (null != currentFragment && currentFragment.isAdded()
                    && !currentFragment.isDetached() && state != networkState) {
                this.networkState = state;
                currentFragment.onAudioStateChanged(true);
                RoomModel roomModel = this.roomModel;
                long roomId = this.roomId;
                long currentUid = this.currentUid;
                // Each reconnect sends a raw verify-in-room packet whose callback fills this new
                // holder; observing it under this activity delivers the outcome to onVerifyResult.
                MutableLiveData<DataResult> result = new MutableLiveData<>();
                Room.VerifyInRoomReq req = Room.VerifyInRoomReq.newBuilder().setRoomId(roomId).setUid(currentUid).build();
                PacketData packetData = new PacketData();
                packetData.setData(req.toByteArray());
                packetData.setCommand("aphrodite.room.verifyinroom");
                Timber.d("verify_room req -> " + req);
                RequestSender.getInstance().send(packetData, new RoomModel$1(roomModel, result));
                result.observe(this, this::onVerifyResult);
            }
            // Any pending run is removed before posting, so only one heartbeat chain stays queued.
            handler.removeCallbacks(heartbeatTask);
            handler.postDelayed(heartbeatTask, refreshIntervalMs);
        } else {
            if (networkState != state) {
                this.networkState = state;
                if (null != currentFragment) {
                    currentFragment.onAudioStateChanged(false);
                }
            }
            // While not connected, no heartbeat runs until a later CONNECTED report posts it
            // again.
            handler.removeCallbacks(heartbeatTask);
        }
    }

    private void onVerifyResult(DataResult result) {
        // On success the data holds a return code. Only three codes act: user not found offers a
        // rejoin, kicked out and room not found each toast and close. Any other code is ignored.
        if (result.success) {
            int err = (Integer) result.data;
            if (err == Constant.RetCode.ROOM_USER_NOT_FOUND.getNumber()) {
                AppPopupWindow window = new AppPopupWindow(this);
                window.setTitle(getString(R.string.re_enter_room_title));
                window.setPositiveText(getString(R.string.yes));
                window.setNegativeText(getString(R.string.no));
                // Declining the rejoin just closes the screen; accepting re-enters through
                // onRejoinClick.
                window.setOnNegativeClick(v -> onCancelClick(window, v));
                window.setOnPositiveClick(v -> onRejoinClick(window, v));
                window.showAtLocation(this, Gravity.BOTTOM, 0, 0);
            } else if (err == Constant.RetCode.ROOM_USER_KICK_OUT.getNumber()) {
                toast(R.string.be_kickout);
                finish();
            } else if (err == Constant.RetCode.ROOM_NOT_FOUND.getNumber()) {
                toast(R.string.room_not_fond);
                finish();
            }
        }
    }

    @Override
    public final void initListeners() {
    }

    // 版本过低提示，确认后退出房间
    static void showLowVersionDialog(RoomActivity activity) {
        // Static and given the activity explicitly because RoomActivity$2, the low-version push
        // handler, calls it. The dialog has only a confirm action, which leaves the room and
        // closes the screen.
        AppPopupWindow window = new AppPopupWindow(activity);
        window.setTitle(activity.getString(R.string.room_low_version));
        window.setPositiveText(activity.getString(R.string.yes));
        window.setOnPositiveClick(v -> activity.onLeaveClick(window, v));
        window.showAtLocation(activity, Gravity.BOTTOM, 0, 0);
    }

    private void onLeaveClick(AppPopupWindow window, View v) {
        window.dismiss();
        // Signals leaving the room before the activity finishes.
        RoomSignalManager.getInstance().leaveRoom(roomId, currentUid);
        finish();
    }

    private void onCancelClick(AppPopupWindow window, View v) {
        window.dismiss();
        finish();
    }

    private void onRejoinClick(AppPopupWindow window, View v) {
        window.dismiss();
        // The intent carries only the room id. Since the same room and play type come back,
        // onRoomInfoLoaded keeps the current fragment. If an entry is already loading, this one is
        // parked.
        Intent data = new Intent();
        data.putExtra("roomId", roomId);
        enterRoom(data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents without extras are ignored, an id <= 0 closes the screen, and the room already
        // shown is left as it is.
        if (intent.getExtras() == null) {
            return;
        }
        long roomId = intent.getExtras().getLong("roomId", -1);
        if (roomId <= 0) {
            ToastUtils.showToast("房间id异常");
            finish();
            return;
        }
        if (roomId != this.roomId) {
            // Clearing the list and roomInfo stops the old room's messages from reaching the new
            // fragment and forces onRoomInfoLoaded to build a fresh one.
            messageList = null;

            //房间不同，重新进房
            removeCurrentFragment();

            this.roomId = roomId;
            roomInfo = null;
            enterRoom(intent);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != currentFragment && null != outState) {
            // The class name doubles as the fragment tag, matching updateFragment, so
            // shouldLoadData can find the fragment again.
            outState.putString("currentFragmentTag", currentFragment.getClass().getName());
            outState.putSerializable("roomInfo", roomInfo);
        }
    }

    @Override
    public void onBackPressed() {
        LogInfo.log("RoomActivity", "onBackPressed");
        if (null != currentFragment) {
            // With a fragment present, back goes to its refreshRoom instead of closing; the screen
            // finishes directly only when there is no fragment.
            currentFragment.refreshRoom();
        } else {
            finish();
        }
    }

    /**
     * First use adds the fragment under its class-name tag; later calls only show the
     * already-added fragment, with animations switched off.
     */
    private void updateFragment() {
        if (currentFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (!currentFragment.isAdded()) {
                transaction.add(R.id.room_activity_layout, currentFragment, currentFragment.getClass().getName());
            } else {
                transaction.setCustomAnimations(0, 0);
                transaction.show(currentFragment);
            }
            transaction.commit();
        }
    }

    /**
     * Gift animations are released in every case, but resources are released and the fragment
     * removed only if it was added. Nulling currentFragment lets the next onRoomInfoLoaded build a
     * new one.
     */
    private void removeCurrentFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentFragment != null) {
            currentFragment.releaseGiftAnimation();
            if (currentFragment.isAdded()) {
                currentFragment.releaseResources();
                transaction.remove(currentFragment);
                transaction.commit();
            }
            currentFragment = null;
        }
    }

    @Override
    public void finish() {
        // Errors while releasing resources are swallowed so that finishing always goes ahead,
        // followed by the custom exit animation.
        if (null != currentFragment && currentFragment.isAdded()) {
            try {
                currentFragment.releaseResources();
            } catch (Exception e) {
            }
        }
        super.finish();
        overridePendingTransition(0, R.anim.fragment_anim_tr_out_righttoleft);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Stops the loading animation and any mount fetch still running when the screen leaves
        // view.
        RoomLoadingLayout loading = binding.loadingLayout;
        loading.binding.lottieView.cancelAnimation();
        if (loading.mountFetcher != null){
            loading.mountFetcher.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogInfo.log("RoomActivity", "onDestroy");
        if (null != telephoneStateReceiver) {
            TelephoneStateReceiver.unregister(this, telephoneStateReceiver);
        }
        // Undoes the registration made in onAfterInit.
        RequestSender.getInstance().unregister(PushType.ROOM_LOW_VERSION);
        handler.removeCallbacks(heartbeatTask);
    }

    @Override
    public void showKickOutDialog(int type) {
        // On a kick-out, heartbeats stop and the room is left before the base class shows its
        // dialog.
        handler.removeCallbacks(heartbeatTask);
        RoomSignalManager.getInstance().leaveRoom(roomId, currentUid);
        super.showKickOutDialog(type);
    }

    @Override
    public boolean needEventBus() {
        return true;
    }

    @Override
    public final void onAfterInit(boolean loadData) {
        super.onAfterInit(loadData);
        // Registers the low-version push handler for this screen; it calls showLowVersionDialog.
        RequestSender.getInstance().register(PushType.ROOM_LOW_VERSION, new RoomActivity$2(this));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final SystemEvent event) {
        // For type 2 events with Bluetooth A2DP on, SCO is started. Two seconds later a notice
        // about the built-in speaker is shown, but only if A2DP is still on at that point.
        if (event.type == 2) {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            if (audioManager.isBluetoothA2dpOn()) {
                LogInfo.log(TAG, "mAudioManager.isBluetoothA2dpOn()");
                audioManager.startBluetoothSco();
            }
            handler.postDelayed(() -> {
                if (audioManager.isBluetoothA2dpOn()) {
                    AppPopupWindow dialog = new AppPopupWindow(RoomActivity.this);
                    dialog.setTitle(getResources().getString(R.string.bt_open_internal_speaker_title));
                    dialog.setDesc(getResources().getString(R.string.bt_open_internal_speaker_message));
                    dialog.setPositiveText((getString(R.string.positive_text_im_knowned)));
                    dialog.showAtLocation(RoomActivity.this, Gravity.BOTTOM, 0, 0);
                }

            }, 2000);
        }
    }

    /**
     * Server-callback errors produce a toast only for the room-info command; any other error type
     * shows its own message.
     */
    private void handleRoomError(RoomRequest.ErrorBean errorBean) {
        if (null != errorBean) {
            switch (errorBean.type) {
                case SERVER_CALLBACK_ERROR:
                    if (errorBean.command == "aphrodite.room.getroom") {
                        toast(R.string.request_roominfo_error);
                    }
                    break;
                default:
                    toast(errorBean.message);
                    break;
            }
        }
    }


}
