package com.xiaomi.gamecenter.sdk;

import com.aphrodite.model.pb.User;

/**
 * What the order room's seat layout asks of its room screen.
 */
public interface OrderSeatListener {
    /** Starts (or stops) the host seat's rotating ring. */
    void onRotate(boolean needRotate);

    /** The user sat down or stood up; hostSeat when the seat is the host's. */
    void onSeatStateChanged(boolean seated, boolean hostSeat);

    /** Opens the card of a user tapped on a seat or in a list. */
    void showUserInfo(User.UserInfo user);
}
