package com.xiaomi.gamecenter.sdk;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/** The IM's state for the chat screen: 2 once the IM is ready again and the chat should reload. */
public final class ChatSettingManager {
    private static final ChatSettingManager INSTANCE = new ChatSettingManager();
    /**
     * Holds no value until one is set, so observers get nothing before then.
     */
    private final MutableLiveData<Integer> settingData = new MutableLiveData<>();

    private ChatSettingManager() {
    }

    public static ChatSettingManager getInstance() {
        return INSTANCE;
    }

    public LiveData<Integer> getSettingData() {
        return settingData;
    }
}
