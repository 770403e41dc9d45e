/*
 * Wraps the room screen's server calls as LiveData, creating a fresh holder on each call, so
 * callers must observe the instance returned to them. The gift-number fetch runs a blocking send
 * inside requestTask and posts its result from that task. The business-info, history-pull,
 * gift-sync and horn calls go through NetObservable.requestAndParse with a SimpleNetObserver built
 * on the inherited disposables. That observer turns the reply, a nonzero return code or a thrown
 * error into a success, errorWithCode or error DataResult.
 */
package com.valletro.aphrodite.chat.room.view.viewmodel;

import androidx.lifecycle.ExternalLiveData;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.aphrodite.model.pb.Account;
import com.aphrodite.model.pb.Gift;
import com.aphrodite.model.pb.Horn;
import com.aphrodite.model.pb.ResponsibleMsg;
import com.aphrodite.model.pb.Room;
import com.mi.milink.sdk.aidl.PacketData;
import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.common.base.rxjava.NetObservable;
import com.valletro.aphrodite.common.base.rxjava.RxUtil;
import com.valletro.aphrodite.common.base.rxjava.SimpleNetObserver;
import com.valletro.aphrodite.common.base.viewmodel.BaseTaskViewModel;
import com.valletro.aphrodite.common.base.viewmodel.DataResult;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.xiaomi.gamecenter.sdk.RequestSender;
import io.reactivex.functions.Consumer;

import java.util.List;

public class Room2ViewModel extends BaseTaskViewModel {

    public MutableLiveData<List<Gift.GiftNumbers>> giftNumbers = new MutableLiveData<>();


    public Room2ViewModel() {
        // Registers a code-to-message mapping with the base class; the method given ignores its
        // code argument, so every code it is asked about maps to the one gift_num_error string.
        messageProvider = Room2ViewModel::getGiftNumberErrorMessage;
    }

    private static String getGiftNumberErrorMessage(long code) {
        return AppContextProvider.getContext().getString(R.string.gift_num_error);
    }

    /**
     * Fetches the current user's gift-number options. The work runs in the DataTask's execute(),
     * so the synchronous send blocks that task's thread rather than the caller's, and the result
     * comes back through postValue, the setter meant for use off the main thread.
     */
    public final MutableLiveData<DataResult<List<Gift.GiftNumbers>>> getMessageProvider(){

        MutableLiveData<DataResult<List<Gift.GiftNumbers>>> data = new MutableLiveData<>();

        // Read once, before the task is queued, so the request uses whoever was the current user
        // at call time.
        Long userId = UserManager.getInstance().getCurrentUserId();

        requestTask(new DataTask<List<Gift.GiftNumbers>>() {
            @Override
            public DataResult<List<Gift.GiftNumbers>> execute() {
                PacketData packetData = RequestSender.getInstance()
                        .sendSync("aphrodite.gift.getgiftnumbers", Gift.GetGiftNumbersReq.newBuilder().setUid(userId).build());

                // A null packet, a null payload, a parse exception or a null reply all fall
                // through to the final return, so execute() yields null instead of a DataResult in
                // those cases.
                if (packetData != null && packetData.getData() != null) {
                    try {
                        Gift.GetGiftNumbersRsp rsp =Gift.GetGiftNumbersRsp.parseFrom(packetData.getData());

                        if (rsp != null) {
                            // Return code 0 is success and yields the item list; any other code,
                            // for example 5, becomes an error result carrying the text from
                            // getErrorMessage(5).
                            if (rsp.getRetCode() == 0) {
                                return DataResult.success(rsp.getItemsList());
                            } else {
                                return DataResult.error(getErrorMessage(rsp.getRetCode()));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return null;
            }

        }).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The task's result arrives typed as Object, so the cast restores the DataResult
                // type before it is posted.
                DataResult<List<Gift.GiftNumbers>> result = (DataResult<List<Gift.GiftNumbers>>) o;
                data.postValue(result);
            }
        });



        return data;
    }



    /**
     * Requests business info for targetId on behalf of uid. The observer's hooks map the outcomes
     * onto the returned holder: the parsed reply as success, a return code with its message
     * through errorWithCode, and an exception through its message alone.
     */
    public final LiveData<DataResult<Account.BusinessInfoRsp>> getBusinessInfo(long uid, long targetId){

        ExternalLiveData<DataResult<Account.BusinessInfoRsp>> liveData = new ExternalLiveData<>();

        RxUtil.subscribeWith(NetObservable.requestAndParse(Account.BusinessInfoReq.newBuilder().setUid(uid)
                        .setTargetUid(targetId).build(), "aphrodite.user.getbusinessinfo", Account.BusinessInfoRsp.parser()),
                new SimpleNetObserver<Account.BusinessInfoRsp>(disposables) {

                    @Override
                    public final int extractCode(Account.BusinessInfoRsp rsp) {
                        return rsp.getRetCode();
                    }

                    @Override
                    public final void onSuccess(Account.BusinessInfoRsp rsp) {
                        liveData.setValue(DataResult.success(rsp));
                    }

                    @Override
                    public final void handleFailure(int retCode, String message) {
                        liveData.setValue(DataResult.errorWithCode(retCode,message));
                    }

                    @Override
                    public final void handleException(Throwable e) {
                        liveData.setValue(DataResult.error(e.getMessage()));
                    }
                });

        return liveData;
    }

    /** The room's messages from the start, for a first entry. */
    public final LiveData<DataResult<Room.PullMessageRsp>> pullHistoryMessages(long uid, long roomId) {
        // A start sequence of 0 asks for messages from the beginning of the room's history.
        return request(Room.PullMessageReq.newBuilder().setUid(uid).setRoomId(roomId).setStartMsgSeq(0).build(),
                "aphrodite.room.pullmessage", Room.PullMessageRsp.parser());
    }

    /** Where the room's gift messages stand now (their latest id), for pulling on from there. */
    public final LiveData<DataResult<ResponsibleMsg.SyncRsp>> syncGiftMessages(long roomId, long uid) {
        return request(ResponsibleMsg.SyncReq.newBuilder().setUid(uid).setRoomId(roomId).build(),
                "aphrodite.responsiblemsg.sync", ResponsibleMsg.SyncRsp.parser());
    }

    /** The user's horns. */
    public final LiveData<DataResult<Horn.GetUserHornInfoRsp>> getUserHornInfo(long uid) {
        return request(Horn.GetUserHornInfoReq.newBuilder().setUid(uid).build(),
                "aphrodite.horn.getuserhorninfo", Horn.GetUserHornInfoRsp.parser());
    }

    /**
     * Shared by the three request methods above: it builds a new holder, sends req under command,
     * and parses the reply with the given parser. extractCode is the only reply-specific step, and
     * everything else sets the same three DataResult shapes as getBusinessInfo.
     */
    private <T> LiveData<DataResult<T>> request(com.google.protobuf.GeneratedMessage req, String command,
                                                com.google.protobuf.Parser<T> parser) {
        MutableLiveData<DataResult<T>> liveData = new MutableLiveData<>();
        RxUtil.subscribeWith(NetObservable.requestAndParse(req, command, parser),
                new SimpleNetObserver<T>(disposables) {
                    @Override
                    public int extractCode(T rsp) {
                        // Of these replies only the pull carries a return code.
                        return rsp instanceof Room.PullMessageRsp ? ((Room.PullMessageRsp) rsp).getRetCode() : 0;
                    }

                    @Override
                    public void onSuccess(T rsp) {
                        liveData.setValue(DataResult.success(rsp));
                    }

                    @Override
                    public void handleFailure(int retCode, String message) {
                        liveData.setValue(DataResult.errorWithCode(retCode, message));
                    }

                    @Override
                    public void handleException(Throwable e) {
                        liveData.setValue(DataResult.error(e.getMessage()));
                    }
                });
        return liveData;
    }
}
