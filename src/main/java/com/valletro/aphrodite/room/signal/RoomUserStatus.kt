package com.valletro.aphrodite.room.signal

/**
 * The signed-in user's place in the room they are in: whether they hold a seat, and whether it is
 * the host's. The room sets both as its seats change.
 */
object RoomUserStatus {
    var isOnSeat: Boolean = false

    var isOnHostSeat: Boolean = false

    /** TEMP: the user's role in the room, as the role push gives it. */
    private var roleType: Int = 0

    /** TEMP: the role number of a host. */
    private const val ROLE_HOST = 2

    fun updateRoleType(role: Int) {
        roleType = role
    }

    fun isHost(): Boolean = roleType == ROLE_HOST
}
