package com.valletro.aphrodite.pay.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.valletro.aphrodite.common.data.manager.UserManager;

/**
 * The user's diamond balance for screens that spend it: the balance as it changes, and a refresh
 * from the server (with the rest of the user's business info).
 */
public class RechargeViewModel extends ViewModel {

    public LiveData<Long> getBalance() {
        return UserManager.getInstance().getDiamondsLiveData();
    }

    public void refreshBalance() {
        UserManager.getInstance().refreshBusinessInfo();
    }
}
