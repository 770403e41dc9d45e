package com.valletro.aphrodite.chat.room.presenter;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.Seat;
import com.valletro.aphrodite.common.base.rxjava.NetObservable;
import com.valletro.aphrodite.common.base.rxjava.RxUtil;
import com.valletro.aphrodite.common.base.rxjava.SimpleNetObserver;
import com.valletro.aphrodite.common.base.viewmodel.DataResult;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The order room's seat requests. Its seat layout makes one of its own and clears it on release.
 */
public class OrderRoomModel extends RoomModel {
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * One seat action of uid in roomId (apply for a queue, cancel, agree, ...), on targetUid and
     * position where the action names them. An apply that is queued (1006) is a success too: its
     * answer holds the queue and the place in it.
     */
    public LiveData<DataResult<Seat.ApplyRsp>> operateSeat(long uid, long roomId, Constant.SeatAction action,
                                                          Constant.SeatApplyQueueType queueType,
                                                          Long targetUid, Long position) {
        // A null queueType, targetUid or position is left unset, so the request carries the proto
        // default.
        Seat.OperateSeatReq.Builder req = Seat.OperateSeatReq.newBuilder()
                .setUid(uid)
                .setRoomId(roomId)
                .setAction(action);
        if (queueType != null) {
            req.setQueueType(queueType);
        }
        if (targetUid != null) {
            req.setTargetUid(targetUid);
        }
        if (position != null) {
            req.setPositionId(position);
        }
        MutableLiveData<DataResult<Seat.ApplyRsp>> result = new MutableLiveData<>();
        RxUtil.subscribeWith(NetObservable.requestAndParse(req.build(), "aphrodite.seat.operate", Seat.ApplyRsp.parser()),
                new SimpleNetObserver<Seat.ApplyRsp>(disposables) {
                    @Override
                    public void onSuccess(Seat.ApplyRsp rsp) {
                        result.setValue(DataResult.success(rsp));
                    }

                    @Override
                    public void handleFailure(int code, String msg) {
                        result.setValue(DataResult.errorWithCode(code, msg));
                    }

                    @Override
                    public void handleException(Throwable e) {
                        result.setValue(DataResult.error(e.getMessage()));
                    }

                    @Override
                    public int extractCode(Seat.ApplyRsp rsp) {
                        return rsp.getRetCode();
                    }

                    @Override
                    public boolean isSuccess(int code) {
                        // 1006 means the apply was queued. It counts as success so the caller can
                        // read the queue and its place in it.
                        return code == 0 || code == 1006;
                    }
                });
        return result;
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // A cleared model no longer sets values on LiveData nobody observes.
        disposables.clear();
    }
}
