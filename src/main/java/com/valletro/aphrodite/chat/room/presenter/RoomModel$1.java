package com.valletro.aphrodite.chat.room.presenter;

import androidx.lifecycle.MutableLiveData;

import com.aphrodite.model.pb.Room;
import com.google.protobuf.InvalidProtocolBufferException;
import com.mi.milink.sdk.aidl.PacketData;
import com.mi.milink.sdk.session.common.ResponseListener;
import com.valletro.aphrodite.chat.room.request.RoomRequest;
import com.valletro.aphrodite.common.base.viewmodel.DataResult;

/**
 * The answer to aphrodite.room.verifyinroom: a parsed answer posts its retCode as the data of a
 * successful result; a failed or unparsable one posts an error to the model and a failed result.
 */
public final class RoomModel$1 implements ResponseListener {
    private final RoomModel model;
    /**
     * Raw DataResult: the success data is the Integer retCode, not the answer.
     */
    private final MutableLiveData<DataResult> result;

    public RoomModel$1(RoomModel model, MutableLiveData<DataResult> result) {
        this.model = model;
        this.result = result;
    }

    @Override
    public void onDataSendSuccess(int code, PacketData data) {
        try {
            // data.getData() holds the serialized VerifyInRoomRsp.
            Room.VerifyInRoomRsp rsp = Room.VerifyInRoomRsp.parseFrom(data.getData());
            // Any retCode, even non-zero, is posted as success; callers must read the code to
            // learn if uid is in the room.
            result.postValue(DataResult.success(rsp.getRetCode()));
        } catch (InvalidProtocolBufferException e) {
            // Errors go to the model's errorData as well as to the caller's result.
            model.errorData.postValue(new RoomRequest.ErrorBean(RoomRequest.ErrorType.PARSEER_ERROR,
                    data.getCommand(), code, e.getMessage()));
            result.postValue(DataResult.error(e.getMessage()));
        }
    }

    @Override
    public void onDataSendFailed(int errCode, String errMsg) {
        // postValue is used, so these callbacks may run on any thread.
        model.errorData.postValue(new RoomRequest.ErrorBean(RoomRequest.ErrorType.CONNECT_ERROR,
                "aphrodite.room.verifyinroom", errCode, errMsg));
        result.postValue(DataResult.error(errMsg));
    }
}
