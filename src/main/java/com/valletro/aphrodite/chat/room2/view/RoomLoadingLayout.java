/*
 * Shows a loading animation while a chat room is entered, gathers the room data the screen needs,
 * then hands it to a RoomLoadingListener. enterRoom reads the room id and an optional room from
 * the Intent and takes one of three routes: a full enter-room request through the activity-scoped
 * RoomLoadingModel, a lighter get-room request, or no request when the Intent already holds the
 * room. Each route that obtains a room passes through prepareMountAndLoad, which may wait for the
 * user's entry mount animation, and then ends in finishLoading. Errors show a toast and finish the
 * Activity, and hideLoading fades the view out afterwards.
 */
package com.valletro.aphrodite.chat.room2.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;

import com.aphrodite.model.pb.Room;
import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.chat.room.presenter.RoomLoadingModel;
import com.valletro.aphrodite.common.base.ToastUtils;
import com.valletro.aphrodite.common.base.viewmodel.DataResult;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.data.model.room.RoomMessage;
import com.valletro.aphrodite.common.utils.CommonUtils;
import com.valletro.aphrodite.common.utils.ConfigUtil;
import com.valletro.aphrodite.common.utils.LogInfo;
import com.valletro.aphrodite.gift.GiftsPreDownloadService;
import com.valletro.aphrodite.gift.component.AnimationRes;
import com.valletro.aphrodite.gift.component.fetcher.FetchMount;
import com.valletro.aphrodite.room.signal.agora.RtcSdkManager;
import com.valletro.aphrodite.room.signal.utils.RoomUtils;
import androidx.databinding.DataBindingUtil;
import com.xiaomi.gamecenter.sdk.LottieTextBinding;
import com.xiaomi.gamecenter.sdk.MicRoomManager;
import com.xiaomi.gamecenter.sdk.ResourceLoader;

import java.util.List;

import timber.log.Timber;

public class RoomLoadingLayout extends LinearLayout {

    public interface RoomLoadingListener {
        /**
         * Receives the room, the user's realtime status (null unless it came from an enter-room
         * response) and the same message list that was passed to enterRoom.
         */
        void loadingSuccess(Room.RoomInfo room, Room.RealtimeRoomUserStatus userStatus, List<RoomMessage> msgs, boolean roomCreated);
    }
    private final String tag = RoomLoadingLayout.class.getName();
    public FetchMount mountFetcher;
    private RoomLoadingModel loadingModel;
    private long roomId;
    private long userId;
    /**
     * Reset to null at the start of each enterRoom, so getRoomInfo does not report an earlier
     * room; it is filled from the Intent extra or from an enter-room response.
     */
    private Room.RoomInfo roomInfo = null;
    public LottieTextBinding binding;

    private void initView(Context context) {
        binding = (LottieTextBinding) DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_loading_layout, this, true);
        // The model is scoped to the hosting activity, so every layout in that activity shares one
        // RoomLoadingModel; the cast requires a FragmentActivity context and throws
        // ClassCastException otherwise.
        loadingModel = ViewModelProviders.of((FragmentActivity) context).get(RoomLoadingModel.class);
    }

    public RoomLoadingLayout(Context context) {
        super(context);
        initView(context);
    }

    public RoomLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RoomLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 进入房间
     */
    public final void enterRoom(List<RoomMessage> list, Activity activity, Intent intent, RoomLoadingListener listener, LifecycleOwner owner) {

        // Only a GONE layout, the state hideLoading leaves behind, is shown again and has its
        // animation restarted; alpha goes back to 1 because the fade-out left it at 0.
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
            binding.lottieView.playAnimation();
            setAlpha(1);
        }

        GiftsPreDownloadService.onRoomLoadingStart();

        roomInfo = null;
        // getExtras() must be non-null here; a missing roomId falls back to -1, which the check
        // below rejects, as it does any user id of 0 or less.
        roomId = intent.getExtras().getLong("roomId", -1);
        userId = UserManager.getInstance().getCurrentUserId();
        boolean roomCreated = intent.getExtras().getBoolean("room_created");

        if (roomId <= 0
                || userId <= 0) {
            ToastUtils.showToast(ConfigUtil.appContext.getString(com.valletro.aphrodite.room.signal.R.string.enter_room_failure));
            LogInfo.log(tag, "进入房间失败，uid： " + userId + " roomId： " + roomId);
            activity.finish();
            return;
        }

        // A missing or wrongly typed extra leaves roomInfo null; the failure is only logged, and
        // the code falls through to the network routes.
        try {
            roomInfo = (Room.RoomInfo) intent.getExtras().getSerializable("room_info");
        } catch (Exception e) {
            LogInfo.log("mRoomInfo is null" + e.getMessage());
        }

        // With no room and no cached messages, any current RTC channel is left before the full
        // enter-room request, whose result also carries the user's realtime status.
        if (roomInfo == null && (list == null || CommonUtils.isEmpty(list))) {
            // 进入房间
            RtcSdkManager.INSTANCE.leaveChannel();
            loadingModel.enterRoom(roomId, userId)
                    .observe(owner, result -> handleEnterRoomResult(activity, list, listener, roomCreated, result));
            return;
        }

        // Messages exist but no room, so only the room itself is fetched, and no user status or
        // mount effect follows.
        if (roomInfo == null) {
            loadingModel.getRoom(roomId)
                    .observe(owner, result -> handleGetRoomResult(list, listener, roomCreated, activity, result));
            return;
        }

        if (roomInfo != null) {
            prepareMountAndLoad(roomInfo, null, list, listener, roomCreated);
        }
    }

    /**
     * An empty message means success; otherwise the message is shown and the Activity finished. A
     * kicked-out user is turned away before the room is stored, while a forbidden user only sees a
     * warning and still enters. If the response holds no room, neither finishLoading nor the
     * listener is reached, and the loading view stays up.
     */
    private void handleEnterRoomResult(Activity activity, List<RoomMessage> list, RoomLoadingListener listener, boolean roomCreated, DataResult dataResult) {
        String errorMsg = dataResult.message;
        if (TextUtils.isEmpty(errorMsg)) {
            Room.EnterRoomRsp rsp = (Room.EnterRoomRsp) dataResult.data;
            Room.RealtimeRoomUserStatus userStatus = rsp.getRoomUserStatus();
            if (userStatus != null) {
                if (RoomUtils.isKickedOut(userStatus)) {
                    ToastUtils.showToast(ConfigUtil.appContext.getString(com.valletro.aphrodite.room.signal.R.string.be_kickout));
                    activity.finish();
                    return;
                }
            }
            if (rsp.hasRoom()) {
                roomInfo = rsp.getRoom();
            }

            if (RoomUtils.isForbidden(userStatus)) {
                ToastUtils.showToast(com.valletro.aphrodite.room.signal.R.string.forbidden);
            }
            MicRoomManager.getInstance().setUserStatus(userStatus);
            if (rsp.hasRoom() && rsp.getRoom() != null) {
                prepareMountAndLoad(rsp.getRoom(), rsp.getRoomUserStatus(), list, listener, roomCreated);
            }
        } else {
            ToastUtils.showToast(errorMsg);
            activity.finish();
        }
    }

    /**
     * Unlike the enter-room path, this neither stores the room in roomInfo nor supplies a user
     * status; a null result is ignored.
     */
    private void handleGetRoomResult(List<RoomMessage> list, RoomLoadingListener listener, boolean roomCreated, Activity activity, DataResult dataResult) {
        if (dataResult != null) {
            String errorMsg = dataResult.message;
            if (TextUtils.isEmpty(errorMsg)) {
                Room.GetRoomRsp rsp = (Room.GetRoomRsp) dataResult.data;
                if (rsp.hasRoom() && rsp.getRoom() != null) {
                    prepareMountAndLoad(rsp.getRoom(), null, list, listener, roomCreated);
                }
            } else {
                ToastUtils.showToast(errorMsg);
                activity.finish();
            }
        }
    }

    /**
     * Every branch ends in finishLoading. With a non-empty mount URL it first waits for the fetch,
     * and both success and failure continue, so a failed mount download does not block entry. A
     * status with no entry effects, or a null status, goes straight on.
     */
    private void prepareMountAndLoad(Room.RoomInfo mRoomInfo, Room.RealtimeRoomUserStatus mRoomUserStatus, List<RoomMessage> list, RoomLoadingListener listener, boolean roomCreated) {

        if (mRoomUserStatus != null
                && mRoomUserStatus.getUserEntryEffects() != null
                && mRoomUserStatus.getUserEntryEffects().getMountInfo() != null) {

            String mountUrl = mRoomUserStatus.getUserEntryEffects().getMountInfo().getMountActionUrl();
            if (!TextUtils.isEmpty(mountUrl)) {
                if (mountFetcher == null) {
                    mountFetcher = new FetchMount();
                }
                mountFetcher.fetch(mountUrl, new ResourceLoader.LoadCallback() {
                    @Override
                    public void onLoaded(AnimationRes res) {
                        finishLoading(mRoomInfo, mRoomUserStatus, list, listener, roomCreated);
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        finishLoading(mRoomInfo, mRoomUserStatus, list, listener, roomCreated);
                    }
                });
            } else {
                finishLoading(mRoomInfo, mRoomUserStatus, list, listener, roomCreated);
            }
        } else {
            finishLoading(mRoomInfo, mRoomUserStatus, list, listener, roomCreated);
        }
    }

    /**
     * Uses the roomId and userId fields from the latest enterRoom call; mRoomInfo is non-null on
     * every caller's path because each caller checks hasRoom or the Intent room first. A null
     * listener still lets the manager and the gift service be told.
     */
    private void finishLoading(Room.RoomInfo mRoomInfo, Room.RealtimeRoomUserStatus mRoomUserStatus, List<RoomMessage> list, RoomLoadingListener listener, boolean roomCreated) {
        MicRoomManager.getInstance().onEnterRoom(userId, roomId, mRoomInfo.getConferenceId());
        if (listener != null) {
            listener.loadingSuccess(mRoomInfo, mRoomUserStatus, list, roomCreated);
        }
        GiftsPreDownloadService.onRoomLoadingFinish();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (loadingModel != null) {
            loadingModel.onCleared();
        }
    }

    /**
     * Fades alpha to 0 over 300 ms, and only at the end stops the Lottie animation and sets GONE,
     * the state that enterRoom checks before showing the view again.
     */
    public final void hideLoading() {
        animate().alpha(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                binding.lottieView.cancelAnimation();
                setVisibility(View.GONE);
            }
        }).setDuration(300).start();
        Timber.d("RoomLoadingLayout loading end...");
    }

    /**
     * Null until a room is known; the get-room route passes its room to the listener without
     * storing it here.
     */
    public Room.RoomInfo getRoomInfo() {
        return roomInfo;
    }
}
