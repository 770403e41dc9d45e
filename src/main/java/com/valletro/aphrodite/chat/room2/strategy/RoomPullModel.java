/*
 * View model that pulls a page of room messages from the server. pullMessages builds a
 * PullMessageReq, sends it under the "aphrodite.room.pullmessage" command through NetObservable,
 * and wraps each outcome in a DataResult. That DataResult is posted on a fresh ExternalLiveData,
 * which the caller observes.
 */
package com.valletro.aphrodite.chat.room2.strategy;

import androidx.lifecycle.ExternalLiveData;

import com.aphrodite.model.pb.Room;
import com.valletro.aphrodite.common.base.rxjava.NetObservable;
import com.valletro.aphrodite.common.base.rxjava.RxUtil;
import com.valletro.aphrodite.common.base.rxjava.SimpleNetObserver;
import com.valletro.aphrodite.common.base.viewmodel.BaseViewModel;
import com.valletro.aphrodite.common.base.viewmodel.DataResult;

/**
 * 房间拉取数据Model
 */
public class RoomPullModel extends BaseViewModel {

	private final String tag = RoomPullModel.class.getName();

	/**
	 * 拉取房间消息
	 * @param roomId      房间id
	 * @param startMsgSeq 起始消息seq
	 */
	public final ExternalLiveData<DataResult<Room.PullMessageRsp>> pullMessages(long uid, long roomId, long startMsgSeq,int limit) {
		final ExternalLiveData<DataResult<Room.PullMessageRsp>> liveData = new ExternalLiveData<>();
		final Room.PullMessageReq pullMessageReq = Room.PullMessageReq.newBuilder()
				.setUid(uid)
				.setRoomId(roomId)
				.setStartMsgSeq(startMsgSeq)
				.setLimit(limit)
				.build();
		RxUtil.subscribeWith(NetObservable.requestAndParse(pullMessageReq, "aphrodite.room.pullmessage",
				Room.PullMessageRsp.parser()),
				new SimpleNetObserver<Room.PullMessageRsp>(disposables) {
					@Override
					public final int extractCode(Room.PullMessageRsp data) {
						return data.getRetCode();
					}

					@Override
					public final void onSuccess(Room.PullMessageRsp data) {
						// Three outcomes land on the same LiveData: success with the parsed
						// response, errorWithCode for a rejected response, and error carrying only
						// the exception's message for a thrown one.
						liveData.setValue(DataResult.success(data));
					}

					@Override
					public final void handleFailure(int code, String msg) {
						liveData.setValue(DataResult.errorWithCode(code, msg));
					}

					@Override
					public final void handleException(Throwable e) {
						liveData.setValue(DataResult.error(e.getMessage()));
					}
				});
		return liveData;
	}
}
