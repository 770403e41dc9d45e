package com.valletro.aphrodite.account.auth;

import android.app.Application;

import com.valletro.aphrodite.common.data.manager.AccountManager;
import com.valletro.aphrodite.common.data.model.Account;
import com.valletro.aphrodite.common.utils.AppContextProvider;

import account.AccountService;

/**
 * Signs the user in with the account service and keeps the account that the MiLink session
 * logs in with.
 */
public final class LoginSdk {
    private LoginSdk() {
    }

    public static void init(Application application) {
        // Sets the context that AppContextProvider hands out; call this before anything asks it
        // for one.
        AppContextProvider.init(application);
    }

    /**
     * Signs the user in and stores the account as the current one; null when the account service
     * refuses.
     */
    public static Account login(long uid) {
        AccountService.SignIn signIn = AccountService.signIn(uid);
        if (signIn == null) {
            return null;
        }
        Account account = new Account();
        // The account takes the uid the service answered with, not the one passed in.
        account.setUserId(signIn.uid);
        account.setServiceToken(signIn.serviceToken);
        account.setServiceKey(signIn.serviceKey);
        account.setPassToken(signIn.passToken);
        // Stored only once all four credentials are set, so the stored account is never
        // half-filled.
        AccountManager.getInstance().updateCurrentAndDbAccount(account);
        return account;
    }
}
