/*
 * Fetches and updates the current user's online status over the network, as DataResult values in
 * live data. Both calls go through request, which parses the answer and turns a success, a failure
 * code or an exception into one DataResult. requestUserStatus publishes into a field the screen
 * observes and is tied to this view model's disposables. updateUserStatus is static and returns
 * its own live data per call.
 */
package com.valletro.aphrodite.ui.message;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.aphrodite.model.pb.User;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Parser;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.base.rxjava.NetObservable;
import com.valletro.aphrodite.common.base.rxjava.RxUtil;
import com.valletro.aphrodite.common.base.rxjava.SimpleNetObserver;
import com.valletro.aphrodite.common.base.viewmodel.DataResult;
import com.valletro.aphrodite.common.utils.ConfigUtil;

import io.reactivex.disposables.CompositeDisposable;

import java.util.function.ToIntFunction;

/**
 * The current user's online status on the message list: 1 online, 2 invisible.
 */
public class MessageViewModel extends ViewModel {
    /**
     * Holds the subscriptions of requestUserStatus, so onCleared can stop them.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final MutableLiveData<DataResult<User.GetUserStatusRsp>> userStatusLiveData = new MutableLiveData<>();

    public LiveData<DataResult<User.GetUserStatusRsp>> getUserStatusLiveData() {
        return userStatusLiveData;
    }

    /** Asks the server for uid's status; the answer comes in getUserStatusLiveData. */
    public void requestUserStatus(long uid) {
        // Every call replaces the live data's value with the newest answer; a late answer to an
        // older call can still overwrite it.
        User.GetUserStatusReq req = User.GetUserStatusReq.newBuilder().setUid(uid).build();
        request(req, "aphrodite.user.getuserstatus", User.GetUserStatusRsp.parser(),
                User.GetUserStatusRsp::getRetCode, userStatusLiveData, disposables);
    }

    /** Sets uid's status; the answer comes once in the returned live data. */
    public static LiveData<DataResult<User.UpdateUserStatusRsp>> updateUserStatus(long uid, int status) {
        User.UpdateUserStatusReq req = User.UpdateUserStatusReq.newBuilder()
                .setUid(uid)
                .setUserStatus(status)
                .build();
        // A new live data for each call, so one observer sees only this update's answer.
        MutableLiveData<DataResult<User.UpdateUserStatusRsp>> result = new MutableLiveData<>();
        request(req, "aphrodite.user.updateuserstatus", User.UpdateUserStatusRsp.parser(),
                User.UpdateUserStatusRsp::getRetCode, result, new CompositeDisposable());
        return result;
    }

    /**
     * Shared path of both requests. parser decodes the reply for the command, and retCode reads
     * the response's return code, which the observer gets through extractCode.
     */
    private static <T> void request(GeneratedMessage req, String command, Parser<T> parser, ToIntFunction<T> retCode,
                                    MutableLiveData<DataResult<T>> result, CompositeDisposable disposables) {
        RxUtil.subscribeWith(NetObservable.requestAndParse(req, command, parser),
                new SimpleNetObserver<T>(disposables) {
                    @Override
                    public void onSuccess(T rsp) {
                        result.setValue(DataResult.success(rsp));
                    }

                    @Override
                    public void handleFailure(int code, String msg) {
                        // A failure keeps the server's code with the text, so observers can branch
                        // on the code.
                        result.setValue(DataResult.errorWithCode(code, failureText(msg)));
                    }

                    @Override
                    public void handleException(Throwable e) {
                        // Exceptions carry no code, only the text.
                        result.setValue(DataResult.error(failureText(e.getMessage())));
                    }

                    @Override
                    public int extractCode(T rsp) {
                        return retCode.applyAsInt(rsp);
                    }
                });
    }

    private static String failureText(String msg) {
        // A null or empty message falls back to the localized connection-error text, so a failure
        // never reaches the screen without text.
        return TextUtils.isEmpty(msg) ? ConfigUtil.appContext.getString(R.string.connection_error) : msg;
    }

    @Override
    protected void onCleared() {
        // Disposes whatever requestUserStatus's observers put in the set, so no result arrives
        // after the screen's view model is gone.
        disposables.clear();
    }
}
