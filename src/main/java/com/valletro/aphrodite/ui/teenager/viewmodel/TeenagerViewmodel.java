package com.valletro.aphrodite.ui.teenager.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.aphrodite.model.pb.Teenager;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Parser;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.base.rxjava.NetObservable;
import com.valletro.aphrodite.common.base.rxjava.RxUtil;
import com.valletro.aphrodite.common.base.rxjava.SimpleNetObserver;
import com.valletro.aphrodite.common.base.viewmodel.DataResult;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.utils.ConfigUtil;

import io.reactivex.disposables.CompositeDisposable;

import java.util.function.ToIntFunction;

/**
 * State of the teenager-mode screens, shared by the activity and its pages: whether the mode is
 * on; and the server calls that turn it on with a password and off with that password.
 */
public class TeenagerViewmodel extends ViewModel {
    /**
     * These are the request commands for turning the mode on and off.
     */
    public static final String CMD_OPEN = "aphrodite.teenager.open";
    public static final String CMD_CLOSE = "aphrodite.teenager.close";
    /** retCode of a close whose password is not the one the mode was turned on with. */
    public static final int CODE_WRONG_PASSWORD = 4101;

    /** Whether teenager mode is on. */
    public final MutableLiveData<Boolean> teenagerModeState = new MutableLiveData<>();

    /**
     * Requests subscribed with these disposables are disposed in onCleared. After that, no answer
     * reaches the result LiveData.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void setTeenagerMode(boolean enable) {
        teenagerModeState.setValue(enable);
    }

    /** Turns the mode on with password; on success the state becomes on. */
    public LiveData<DataResult<Teenager.OpenTeenagerModeRsp>> openTeenagerMode(String password) {
        // Each call gets its own LiveData, so an answer reaches only the caller that asked.
        MutableLiveData<DataResult<Teenager.OpenTeenagerModeRsp>> result = new MutableLiveData<>();
        Teenager.OpenTeenagerModeReq req = Teenager.OpenTeenagerModeReq.newBuilder()
                .setUid(UserManager.getInstance().getCurrentUserId())
                .setPassword(password)
                .build();
        request(req, CMD_OPEN, Teenager.OpenTeenagerModeRsp.parser(), Teenager.OpenTeenagerModeRsp::getRetCode,
                true, result);
        return result;
    }

    /** Turns the mode off when password is the one it was turned on with; on success the state becomes off. */
    public LiveData<DataResult<Teenager.CloseTeenagerModeRsp>> closeTeenagerMode(String password) {
        MutableLiveData<DataResult<Teenager.CloseTeenagerModeRsp>> result = new MutableLiveData<>();
        Teenager.CloseTeenagerModeReq req = Teenager.CloseTeenagerModeReq.newBuilder()
                .setUid(UserManager.getInstance().getCurrentUserId())
                .setPassword(password)
                .build();
        request(req, CMD_CLOSE, Teenager.CloseTeenagerModeRsp.parser(), Teenager.CloseTeenagerModeRsp::getRetCode,
                false, result);
        return result;
    }

    /**
     * stateOnSuccess is the mode value set when the call succeeds: true for open, false for close.
     * A failure leaves the mode state unchanged.
     */
    private <T> void request(GeneratedMessage req, String command, Parser<T> parser, ToIntFunction<T> retCode,
                             boolean stateOnSuccess, MutableLiveData<DataResult<T>> result) {
        RxUtil.subscribeWith(NetObservable.requestAndParse(req, command, parser),
                new SimpleNetObserver<T>(disposables) {
                    @Override
                    public void onSuccess(T rsp) {
                        // The mode state is set before the result, so a page reacting to the
                        // result already sees the new state.
                        teenagerModeState.setValue(stateOnSuccess);
                        result.setValue(DataResult.success(rsp));
                    }

                    @Override
                    public void handleFailure(int code, String msg) {
                        result.setValue(DataResult.errorWithCode(code, failureText(msg)));
                    }

                    @Override
                    public void handleException(Throwable e) {
                        result.setValue(DataResult.error(failureText(e.getMessage())));
                    }

                    @Override
                    public String lookupMessage(int code) {
                        // Only CODE_WRONG_PASSWORD maps to a text here. Every other code gets
                        // null.
                        return code == CODE_WRONG_PASSWORD
                                ? ConfigUtil.appContext.getString(R.string.teenager_password_wrong) : null;
                    }

                    @Override
                    public int extractCode(T rsp) {
                        return retCode.applyAsInt(rsp);
                    }
                });
    }

    /**
     * A null or empty message becomes the connection_error text, so a failure toast is never
     * blank.
     */
    private static String failureText(String msg) {
        return TextUtils.isEmpty(msg) ? ConfigUtil.appContext.getString(R.string.connection_error) : msg;
    }

    @Override
    protected void onCleared() {
        disposables.clear();
    }
}
