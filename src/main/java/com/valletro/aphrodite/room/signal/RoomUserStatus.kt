package com.valletro.aphrodite.room.signal

/**
 * The signed-in user's place in the room they are in: whether they hold a seat, and whether it is
 * the host's. The room sets both as its seats change.
 */
object RoomUserStatus {
    var isOnSeat: Boolean = false

    var isOnHostSeat: Boolean = false
}
