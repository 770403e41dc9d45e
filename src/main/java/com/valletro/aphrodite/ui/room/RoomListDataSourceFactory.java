/*
 * Pages the rooms of one room type from the server for the Paging library. The factory makes a new
 * source on each create and posts it, so callers can follow that source's loadingState. Each
 * source requests rooms by offset and size in blocking calls. The offset of the next page is the
 * count of rooms received so far, and pages only go forward.
 */
package com.valletro.aphrodite.ui.room;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.aphrodite.model.pb.Room;
import com.mi.milink.sdk.aidl.PacketData;
import com.valletro.aphrodite.common.paging.LoadingState;
import com.xiaomi.gamecenter.sdk.RequestSender;

import java.util.Collections;
import java.util.List;

/**
 * The paged room list of one room type (roomListGroup holds the type id): each new source asks
 * the server for its rooms from the first on, keyed by the offset of the next page.
 */
public class RoomListDataSourceFactory extends DataSource.Factory<Integer, Room.RoomInfo> {
    /**
     * Read only when a source is created, so a new value takes effect after the current source is
     * invalidated.
     */
    public int roomListGroup;
    public final MutableLiveData<RoomListDataSource> dataSourceLiveData = new MutableLiveData<>();

    @NonNull
    @Override
    public DataSource<Integer, Room.RoomInfo> create() {
        RoomListDataSource source = new RoomListDataSource(roomListGroup);
        // postValue can be called from the paging thread that runs create; observers then switch
        // to the newest source and its loadingState.
        dataSourceLiveData.postValue(source);
        return source;
    }

    public static class RoomListDataSource extends PageKeyedDataSource<Integer, Room.RoomInfo> {
        public final MutableLiveData<LoadingState> loadingState = new MutableLiveData<>();
        private final int typeId;

        RoomListDataSource(int typeId) {
            this.typeId = typeId;
        }

        /** The rooms of one page, or null when the request failed. */
        private Room.GetRoomListRsp request(int offset, int size) {
            // Every request first reports LOADING; a failed one ends on FAILED, whether the call,
            // the parse or the return code failed.
            loadingState.postValue(LoadingState.LOADING);
            Room.GetRoomListReq req = Room.GetRoomListReq.newBuilder()
                    .setTypeId(typeId).setOffset(offset).setSize(size).build();
            // A blocking call, which works because Paging runs these loads off the main thread.
            PacketData data = RequestSender.getInstance().sendSync("aphrodite.room.getroomlist", req);
            try {
                Room.GetRoomListRsp rsp = data == null ? null : Room.GetRoomListRsp.parseFrom(data.getData());
                if (rsp != null && rsp.getRetCode() == 0) {
                    return rsp;
                }
            } catch (Exception ignored) {
            }
            loadingState.postValue(LoadingState.FAILED);
            return null;
        }

        @Override
        public void loadInitial(@NonNull LoadInitialParams<Integer> params,
                                @NonNull LoadInitialCallback<Integer, Room.RoomInfo> callback) {
            Room.GetRoomListRsp rsp = request(0, params.requestedLoadSize);
            if (rsp == null) {
                // A failed first load delivers an empty list with no keys, so no further pages are
                // asked for.
                callback.onResult(Collections.emptyList(), null, null);
                return;
            }
            List<Room.RoomInfo> rooms = rsp.getRoomsList();
            // EMPTY when the first page has no rooms, otherwise SUCCEED.
            loadingState.postValue(rooms.isEmpty() ? LoadingState.EMPTY : LoadingState.SUCCEED);
            // The next key is the offset after this page: 20 rooms with more to come give key 20.
            // Without more, a null key ends paging.
            callback.onResult(rooms, null, rsp.getHasMore() ? rooms.size() : null);
        }

        /**
         * Never called, as the initial load gives no previous key.
         */
        @Override
        public void loadBefore(@NonNull LoadParams<Integer> params,
                               @NonNull LoadCallback<Integer, Room.RoomInfo> callback) {
        }

        @Override
        public void loadAfter(@NonNull LoadParams<Integer> params,
                              @NonNull LoadCallback<Integer, Room.RoomInfo> callback) {
            Room.GetRoomListRsp rsp = request(params.key, params.requestedLoadSize);
            if (rsp == null) {
                // A failed page delivers no result and leaves loadingState at FAILED.
                return;
            }
            loadingState.postValue(LoadingState.SUCCEED);
            // Example: key 20 and 15 rooms with more to come give next key 35; no more gives null
            // and paging stops.
            callback.onResult(rsp.getRoomsList(), rsp.getHasMore() ? params.key + rsp.getRoomsCount() : null);
        }
    }
}
