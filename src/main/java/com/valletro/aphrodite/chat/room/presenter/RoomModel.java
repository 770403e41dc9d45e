package com.valletro.aphrodite.chat.room.presenter;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.Seat;
import com.valletro.aphrodite.common.base.rxjava.NetObservable;
import com.valletro.aphrodite.common.base.rxjava.RxUtil;
import com.valletro.aphrodite.common.base.rxjava.SimpleObserver;

/**
 * The room screen's requests to the server; each answer comes back as LiveData.
 */
public class RoomModel extends ViewModel {

    /** The apply queue of one type, with uid's place in it; null when the request fails. */
    public LiveData<Seat.ApplyListRsp> getApplyList(long uid, long roomId, Constant.SeatApplyQueueType type) {
        Seat.ApplyListReq req = Seat.ApplyListReq.newBuilder()
                .setRoomId(roomId)
                .setUid(uid)
                .setType(type)
                .build();
        return answer(NetObservable.requestAndParse(req, "aphrodite.seat.applylist", Seat.ApplyListRsp.parser()));
    }

    /** The room's seats; null when the request fails. */
    public LiveData<Seat.GetSeatListRsp> getSeatList(long uid, long roomId) {
        Seat.GetSeatListReq req = Seat.GetSeatListReq.newBuilder()
                .setUid(uid)
                .setRoomId(roomId)
                .build();
        return answer(NetObservable.requestAndParse(req, "aphrodite.seat.getseatlist", Seat.GetSeatListRsp.parser()));
    }

    private static <T> LiveData<T> answer(io.reactivex.Observable<T> request) {
        MutableLiveData<T> liveData = new MutableLiveData<>();
        RxUtil.subscribeWith(request, new SimpleObserver<T>() {
            @Override
            public void handleNext(T rsp) {
                liveData.setValue(rsp);
            }

            @Override
            public void handleError(Throwable e) {
                liveData.setValue(null);
            }
        });
        return liveData;
    }
}
