package com.valletro.aphrodite.chat.room.view.dialog;

import com.valletro.aphrodite.chat.room.view.UserListType;

/** The room owner's list of the users in the room, titled with the room name the owner tapped. */
public class OwerOnlineListDialogFragment extends InviteListDialogFragment {

    /**
     * Always ONLINE mode; a non-null title replaces the default online title.
     */
    public static OwerOnlineListDialogFragment newInstance(long roomId, long uid, String title) {
        OwerOnlineListDialogFragment dialog = new OwerOnlineListDialogFragment();
        dialog.setArguments(arguments(roomId, uid, UserListType.ONLINE, title));
        return dialog;
    }
}
