package com.valletro.aphrodite.chat.room.view

/**
 * Which room user list is shown: users to invite, or the room's online users.
 */
enum class UserListType {
    /**
     * Dialog arguments store these by name, so a renamed constant breaks restored dialogs.
     */
    INVITE,
    ONLINE
}
