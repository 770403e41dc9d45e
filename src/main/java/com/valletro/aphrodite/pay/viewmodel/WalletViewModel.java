/*
 * Asks the server about the given user's account bind state and returns the answer to the caller
 * as a DataResult in a new LiveData. That is the response on success, the code and message on
 * failure, or the exception's message.
 */
package com.valletro.aphrodite.pay.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.aphrodite.model.pb.account.Account;
import com.aphrodite.model.pb.account.AccountSecurity;
import com.valletro.aphrodite.common.base.rxjava.NetObservable;
import com.valletro.aphrodite.common.base.rxjava.RxUtil;
import com.valletro.aphrodite.common.base.rxjava.SimpleNetObserver;
import com.valletro.aphrodite.common.base.viewmodel.BaseViewModel;
import com.valletro.aphrodite.common.base.viewmodel.DataResult;

/**
 * The account state the wallet rests on: which phone the account is bound to.
 */
public class WalletViewModel extends BaseViewModel {

    public LiveData<DataResult<Account.CheckAccountBindStateRsp>> checkAccountBindState(long uid) {
        // A new LiveData for each call, so each check is observed on its own.
        MutableLiveData<DataResult<Account.CheckAccountBindStateRsp>> result = new MutableLiveData<>();
        AccountSecurity.CheckAccountBindStateReq req = AccountSecurity.CheckAccountBindStateReq.newBuilder().setUid(uid).build();
        // The subscription is tied to the inherited disposables.
        RxUtil.subscribeWith(NetObservable.requestAndParse(req, "aphrodite.account.checkaccountbindstate",
                Account.CheckAccountBindStateRsp.parser()), new SimpleNetObserver<Account.CheckAccountBindStateRsp>(disposables) {
            @Override
            public void onSuccess(Account.CheckAccountBindStateRsp rsp) {
                result.setValue(DataResult.success(rsp));
            }

            @Override
            public void handleFailure(int code, String msg) {
                result.setValue(DataResult.errorWithCode(code, msg));
            }

            @Override
            public void handleException(Throwable e) {
                result.setValue(DataResult.error(e.getMessage()));
            }

            @Override
            public int extractCode(Account.CheckAccountBindStateRsp rsp) {
                // The code is not read from the response; every response gives 0 here.
                return 0;
            }
        });
        // Returned at once; the value arrives later from the callbacks above.
        return result;
    }
}
