/*
 * Fetches the room's game mode and hands the outcome to the caller as LiveData. getRoomMode sends
 * uid and roomId. Its observer then turns either the parsed answer or the error into exactly one
 * DataResult.
 */
package com.valletro.aphrodite.chat.room.presenter;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.aphrodite.model.pb.Room;
import com.valletro.aphrodite.common.base.rxjava.NetObservable;
import com.valletro.aphrodite.common.base.rxjava.RxUtil;
import com.valletro.aphrodite.common.base.rxjava.SimpleObserver;
import com.valletro.aphrodite.common.base.viewmodel.DataResult;

/**
 * The 8-mic room's requests: the game mode the room plays, fetched before the room shows.
 */
public class NewMicRoomModel extends ViewModel {

    /** The room's mode; a failed request or a failure code gives a failed result. */
    public LiveData<DataResult<Room.RoomModeInfoRsp>> getRoomMode(long roomId, long uid) {
        MutableLiveData<DataResult<Room.RoomModeInfoRsp>> liveData = new MutableLiveData<>();
        RxUtil.subscribeWith(NetObservable.requestAndParse(Room.RoomModeInfoReq.newBuilder().setUid(uid).setRoomId(roomId).build(),
                "aphrodite.room.getroommode", Room.RoomModeInfoRsp.parser()), new SimpleObserver<Room.RoomModeInfoRsp>() {
            @Override
            public void handleNext(Room.RoomModeInfoRsp rsp) {
                // retCode 0 is a success; any other code becomes an error with that code. For
                // example, 5 gives code 5 and the message "getroommode 5".
                liveData.setValue(rsp.getRetCode() == 0 ? DataResult.success(rsp)
                        : DataResult.errorWithCode(rsp.getRetCode(), "getroommode " + rsp.getRetCode()));
            }

            @Override
            public void handleError(Throwable e) {
                // The message is null when the throwable carries none.
                liveData.setValue(DataResult.error(e.getMessage()));
            }
        });
        // Returned before the answer arrives, so it has no value until the observer sets one.
        return liveData;
    }
}
