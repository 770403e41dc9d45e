package com.valletro.aphrodite.chat.room.view;

/** Which room user list is shown: the users in the room, or those who can be invited to a seat. */
public enum UserListType {
    ONLINE,
    INVITE
}
