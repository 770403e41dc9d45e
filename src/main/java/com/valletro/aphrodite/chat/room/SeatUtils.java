package com.valletro.aphrodite.chat.room;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.Seat;
import com.aphrodite.model.pb.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Seat helpers for the room screens.
 */
public final class SeatUtils {
    private SeatUtils() {
    }

    /** The users on the taken seats, in seat order. */
    public static List<User.UserInfo> getSeatUsers(List<Seat.SeatStatus> seats) {
        // A new list every call, so it is empty rather than null when seats is null.
        List<User.UserInfo> users = new ArrayList<>();
        if (seats == null) {
            return users;
        }
        for (Seat.SeatStatus seat : seats) {
            // A busy seat with no user info is left out, so list places need not match seat
            // numbers.
            if (seat.getSeatState() == Constant.SeatState.BUSY && seat.hasUserinfo()) {
                users.add(seat.getUserinfo());
            }
        }
        return users;
    }
}
