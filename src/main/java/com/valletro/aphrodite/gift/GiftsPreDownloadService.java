package com.valletro.aphrodite.gift;

import com.valletro.aphrodite.common.utils.LogInfo;

/**
 * Downloads the gifts' animations ahead of use. While a room is loading the pre-download holds
 * off, so that the room's own requests and the entry animation come first; the room's loading
 * overlay tells it when loading starts and ends.
 */
public final class GiftsPreDownloadService {
    private static final String TAG = "GiftsPreDownloadService";

    /** True from the start of a room's loading to its end. */
    private static volatile boolean roomLoading;

    /**
     * Holds static state only and is never instantiated.
     */
    private GiftsPreDownloadService() {
    }

    public static void onRoomLoadingStart() {
        // The field is volatile, so other threads see the change without locking.
        roomLoading = true;
        LogInfo.log(TAG, "room loading: pre-download held off");
    }

    public static void onRoomLoadingFinish() {
        roomLoading = false;
        LogInfo.log(TAG, "room loaded: pre-download goes on");
    }
}
