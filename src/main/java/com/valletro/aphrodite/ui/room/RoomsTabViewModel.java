/*
 * Builds the paged room list for the selected tab. Each value of tabPosition, starting with 0,
 * produces a new PagedList of 20 items per page from one shared data source factory. That
 * factory's roomListGroup is copied from the public field at that moment, so the group must be set
 * before the tab position changes. loadingState follows the loading state of whichever data source
 * the factory currently publishes.
 */
package com.valletro.aphrodite.ui.room;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.aphrodite.model.pb.Room;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.base.viewmodel.BaseMessageProvider;
import com.valletro.aphrodite.common.base.viewmodel.BaseTaskViewModel;
import com.valletro.aphrodite.common.paging.LoadingState;
import com.valletro.aphrodite.common.utils.AppContextProvider;

public class RoomsTabViewModel extends BaseTaskViewModel {
    public MutableLiveData<Integer> tabPosition = new MutableLiveData<>(0);
    private RoomListDataSourceFactory dataSourceFactory;
    public int roomListGroup;
    public LiveData<PagedList<Room.RoomInfo>> rooms;
    public LiveData<LoadingState> loadingState;

    public RoomsTabViewModel() {
        resetDisposables();
    }

    /**
     * Creates the factory only once; every call overwrites its roomListGroup with the current
     * field value.
     */
    private RoomListDataSourceFactory getDataSourceFactory() {
        if (dataSourceFactory == null) {
            dataSourceFactory = new RoomListDataSourceFactory();
        }
        dataSourceFactory.roomListGroup = roomListGroup;
        return dataSourceFactory;
    }

    @Override
    public final void resetDisposables() {
        super.resetDisposables();
        this.messageProvider = new BaseMessageProvider(AppContextProvider.getContext()) {
            @Override
            public final String findCustomMessage(long code) {
                // 6003 maps to the kicked-out text, and 5002 and 5003 map to the room-dismissed
                // text; other codes return null.
                if (code == 6003) {
                    return AppContextProvider.getContext().getString(R.string.you_have_been_kicked_out);
                } else if (code == 5003 || code == 5002) {
                    return AppContextProvider.getContext().getString(R.string.room_has_been_dismiss);
                }
                return null;
            }
        };
        rooms = Transformations.switchMap(tabPosition, this::buildPagedList);

        loadingState = Transformations.switchMap(getDataSourceFactory().dataSourceLiveData,
                source -> source.loadingState);
    }

    /**
     * The new list reflects roomListGroup as getDataSourceFactory reads it here.
     */
    private LiveData<PagedList<Room.RoomInfo>> buildPagedList(Integer position) {
        return new LivePagedListBuilder<>(getDataSourceFactory(), 20/* 每页的个数 */)
                .build();
    }
}
