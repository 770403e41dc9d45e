package com.xiaomi.gamecenter.sdk;

import android.graphics.Rect;
import android.util.ArrayMap;

/**
 * The seats of a room screen: position to the uid seated there, and where each seat is.
 */
public interface SeatInfoProvider {
    ArrayMap<Long, Long> getSeat();

    Rect[] getRects();
}
