package com.valletro.aphrodite.chat.room.presenter;

import androidx.lifecycle.ViewModel;

/**
 * The room screen's requests to the server; each answer comes back as LiveData.
 */
public class RoomModel extends ViewModel {
}
