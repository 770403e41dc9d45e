package com.valletro.aphrodite.chat.room.view.popview;

import android.widget.PopupWindow;

/** The popup of the room's seat apply queue that RoomPopManager holds. */
public class ApplyQueuePop extends PopupWindow {
}
