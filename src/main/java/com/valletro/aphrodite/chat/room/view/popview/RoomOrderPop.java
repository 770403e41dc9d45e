package com.valletro.aphrodite.chat.room.view.popview;

import android.widget.PopupWindow;

/** The order room's popup under its OrderView, which RoomPopManager holds. */
public class RoomOrderPop extends PopupWindow {
}
