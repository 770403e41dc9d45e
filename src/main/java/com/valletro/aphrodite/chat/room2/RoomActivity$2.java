package com.valletro.aphrodite.chat.room2;

import com.valletro.aphrodite.chat.room.push.RoomLowVersionPush;

final class RoomActivity$2 extends RoomLowVersionPush {

        final RoomActivity roomActivity;

        /**
         * Holds the activity so the low-version push can open the dialog on it; registered in
         * onAfterInit and unregistered in onDestroy.
         */
        RoomActivity$2(RoomActivity roomactivity) {
            super();
            roomActivity = roomactivity;
        }

        @Override
        public final void onLowVersion() {
            RoomActivity.showLowVersionDialog(roomActivity);
        }
    }
