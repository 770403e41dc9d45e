/*
 * Defines two callbacks: one receives a room type-list response, and the other receives a chosen
 * type string.
 */
package com.xiaomi.gamecenter.sdk;

import com.aphrodite.model.pb.Room;

public interface RoomTypeCallback {
    void onTypeListReceived(Room.GetTypeListRsp typeList);
    void onTypeSelected(String type);
}
