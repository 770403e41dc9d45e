package com.valletro.aphrodite.chat.room.presenter;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.aphrodite.model.pb.Room;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Parser;
import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.common.base.rxjava.NetObservable;
import com.valletro.aphrodite.common.base.rxjava.RxUtil;
import com.valletro.aphrodite.common.base.rxjava.SimpleNetObserver;
import com.valletro.aphrodite.common.base.viewmodel.DataResult;
import com.valletro.aphrodite.common.utils.ConfigUtil;

import io.reactivex.disposables.CompositeDisposable;

import java.util.function.ToIntFunction;

/**
 * The requests of the room's loading overlay: entering the room (the room and the user's state in
 * it) or, when the screen already has the room's messages, fetching the room alone. Each answer
 * comes back once as a DataResult whose message is empty on success and never empty on failure.
 */
public class RoomLoadingModel extends ViewModel {
    private final CompositeDisposable disposables = new CompositeDisposable();

    /** Enters roomId as uid: the room and uid's realtime status in it. */
    public LiveData<DataResult<Room.EnterRoomRsp>> enterRoom(long roomId, long uid) {
        Room.EnterRoomReq req = Room.EnterRoomReq.newBuilder()
                .setUid(uid)
                .setRoomId(roomId)
                .build();
        // The retCode is handed over for the observer to judge success.
        return request(req, "aphrodite.room.enterroom", Room.EnterRoomRsp.parser(), Room.EnterRoomRsp::getRetCode);
    }

    /** The room as the server has it now. */
    public LiveData<DataResult<Room.GetRoomRsp>> getRoom(long roomId) {
        Room.GetRoomReq req = Room.GetRoomReq.newBuilder()
                .setRoomId(roomId)
                .build();
        return request(req, "aphrodite.room.getroom", Room.GetRoomRsp.parser(), Room.GetRoomRsp::getRetCode);
    }

    private <T> LiveData<DataResult<T>> request(GeneratedMessage req, String command, Parser<T> parser,
                                                ToIntFunction<T> retCode) {
        // A new LiveData per request; it is set once, by whichever callback runs.
        MutableLiveData<DataResult<T>> result = new MutableLiveData<>();
        RxUtil.subscribeWith(NetObservable.requestAndParse(req, command, parser),
                new SimpleNetObserver<T>(disposables) {
                    @Override
                    public void onSuccess(T rsp) {
                        result.setValue(DataResult.success(rsp));
                    }

                    @Override
                    public void handleFailure(int code, String msg) {
                        // Failures with no message get the app's generic enter-room text, so the
                        // overlay always has something to show.
                        result.setValue(DataResult.errorWithCode(code, failureText(msg)));
                    }

                    @Override
                    public void handleException(Throwable e) {
                        result.setValue(DataResult.error(failureText(e.getMessage())));
                    }

                    @Override
                    public int extractCode(T rsp) {
                        // A code read from the answer lets a parsed answer still count as a
                        // failure.
                        return retCode.applyAsInt(rsp);
                    }
                });
        return result;
    }

    private static String failureText(String msg) {
        // ConfigUtil.appContext must be set before any request fails.
        return TextUtils.isEmpty(msg) ? ConfigUtil.appContext.getString(R.string.enter_room_failure) : msg;
    }

    @Override
    public void onCleared() {
        super.onCleared();
        disposables.clear();
    }
}
