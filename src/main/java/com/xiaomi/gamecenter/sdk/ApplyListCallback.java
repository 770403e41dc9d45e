/*
 * Defines two callbacks: one receives a Seat.ApplyListRsp, and the other takes no arguments.
 */
package com.xiaomi.gamecenter.sdk;

import com.aphrodite.model.pb.Seat;

public interface ApplyListCallback {
    void onApplyListReceived(Seat.ApplyListRsp applyList);
    void onApplyListRefresh();
}
