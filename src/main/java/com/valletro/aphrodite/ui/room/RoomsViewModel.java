/*
 * Holds the rooms screen's selected group and loading state, and requests the current user's room
 * permission for a group. fetchRoomPermission builds a GetRoomPermissionReq and sends it through
 * NetObservable, using a SimpleNetObserver registered on the view model's disposables. It writes
 * the outcome as a DataResult into a LiveData created for each call. Server codes 6003, 5002 and
 * 5003 get custom messages.
 */
package com.valletro.aphrodite.ui.room;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.Room;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.base.rxjava.NetObservable;
import com.valletro.aphrodite.common.base.rxjava.RxUtil;
import com.valletro.aphrodite.common.base.rxjava.SimpleNetObserver;
import com.valletro.aphrodite.common.base.viewmodel.BaseMessageProvider;
import com.valletro.aphrodite.common.base.viewmodel.BaseTaskViewModel;
import com.valletro.aphrodite.common.base.viewmodel.DataResult;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.paging.LoadingState;
import com.valletro.aphrodite.common.utils.AppContextProvider;

public class RoomsViewModel extends BaseTaskViewModel {
    /**
     * Starts at -1 until something sets a group.
     */
    public MutableLiveData<Integer> selectedGroup = new MutableLiveData<>(-1);
    /**
     * Starts as LOADING until setLoadingState changes it; LiveData.setValue must run on the main
     * thread.
     */
    public MutableLiveData<LoadingState> loadingState = new MutableLiveData<>(LoadingState.LOADING);

    public RoomsViewModel() {
        resetDisposables();
    }

    public final void setLoadingState(LoadingState loadingState) {
        this.loadingState.setValue(loadingState);
    }

    @Override
    public final void resetDisposables() {
        super.resetDisposables();
        this.messageProvider = new BaseMessageProvider(AppContextProvider.getContext()) {
            @Override
            public final String findCustomMessage(long code) {
                // The kicked-out text is for code 6003 and the room-dismissed text is for 5002 or
                // 5003; any other code gives null.
                if (code == 6003) {
                    return AppContextProvider.getContext().getString(R.string.you_have_been_kicked_out);
                } else if (code == 5003 || code == 5002) {
                    return AppContextProvider.getContext().getString(R.string.room_has_been_dismiss);
                }
                return null;
            }
        };
    }

    public final LiveData<DataResult<Room.GetRoomPermissionRsp>> fetchRoomPermission(Constant.RoomListGroup roomListGroup) {
        final MutableLiveData<DataResult<Room.GetRoomPermissionRsp>> result = new MutableLiveData<>();
        long currentUserId = UserManager.getInstance().getCurrentUserId();
        // Returns null instead of a LiveData when the user id is zero or negative, so callers must
        // check for null before observing.
        if (currentUserId <= 0){
            return null;
        }

        Room.GetRoomPermissionReq request = Room.GetRoomPermissionReq.newBuilder()
                .setUid(currentUserId)
                .setRoomListGroup(roomListGroup)
                .build();

        // Sends the request on the aphrodite.room.getroompermission command and parses the reply
        // with the response parser.
        RxUtil.subscribeWith(NetObservable.requestAndParse(
                request, "aphrodite.room.getroompermission", Room.GetRoomPermissionRsp.parser()
        ), new SimpleNetObserver(disposables) {
            @Override
            public final int extractCode(Object response) {
                // Hands the response's retCode to the base observer.
                return ((Room.GetRoomPermissionRsp) response).getRetCode();
            }

            @Override
            public final void onSuccess(Object response) {
                result.setValue(DataResult.success((Room.GetRoomPermissionRsp) response));
            }

            @Override
            public final void handleFailure(int resultCode, String errorMessage) {
                // Keeps the server result code so callers can react to it.
                result.setValue(DataResult.errorWithCode(resultCode, errorMessage));
            }

            @Override
            public final void handleException(Throwable e) {
                // Only the exception message is kept, and getMessage may be null.
                result.setValue(DataResult.error(e.getMessage()));
            }
        });

        // Returned at once and filled later, when the request completes.
        return result;
    }
}
