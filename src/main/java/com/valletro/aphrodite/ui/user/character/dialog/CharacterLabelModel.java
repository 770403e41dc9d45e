/*
 * Wraps the label server calls. Each public method builds a protobuf request and passes it to
 * request, together with a parser and a way to read a return code. The live data it returns is new
 * for every call. request subscribes through RxUtil and NetObservable with a SimpleNetObserver
 * bound to the shared disposables. It turns success, failure and exception into DataResult values
 * set on that live data, and empty failure text is swapped for the connection error string.
 */
package com.valletro.aphrodite.ui.user.character.dialog;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.aphrodite.model.pb.Account;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Parser;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.base.rxjava.NetObservable;
import com.valletro.aphrodite.common.base.rxjava.RxUtil;
import com.valletro.aphrodite.common.base.rxjava.SimpleNetObserver;
import com.valletro.aphrodite.common.base.viewmodel.DataResult;
import com.valletro.aphrodite.common.utils.ConfigUtil;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;
import java.util.function.ToIntFunction;

/**
 * Server calls of the character labels: a user's labels, the word groups to pick from (a page at
 * a time) and saving the user's labels. Each call answers once on the live data it returns.
 */
public class CharacterLabelModel extends ViewModel {
    public static final String CMD_GET_USER_TAGS = "aphrodite.account.getusertags";
    public static final String CMD_GET_TAGS = "aphrodite.account.gettags";
    public static final String CMD_UPDATE_USER_TAGS = "aphrodite.account.updateusertags";
    public static final String CMD_CHECK_USER_DEFINED_TAG = "aphrodite.account.checkuserdefinedtag";
    public static final String CMD_GET_USER_DEFINED_TAG_CONFIG = "aphrodite.account.getuserdefinedtagconfig";

    /**
     * Handed to every SimpleNetObserver that request creates; onCleared clears it, disposing each
     * subscription it then holds.
     */
    protected final CompositeDisposable disposables = new CompositeDisposable();

    /** uid's labels; data is an Account.GetUserTagResp. */
    public LiveData<DataResult<Account.GetUserTagResp>> getUserTags(long uid) {
        MutableLiveData<DataResult<Account.GetUserTagResp>> result = new MutableLiveData<>();
        // The lambda rsp -> 0 makes extractCode give 0 for every response, so no field of
        // GetUserTagResp is read as a code.
        request(Account.GetUserTagReq.newBuilder().setUid(uid).build(), CMD_GET_USER_TAGS,
                Account.GetUserTagResp.parser(), rsp -> 0, result);
        return result;
    }

    /** Page page of every word group; data is an Account.GetTagsResp. */
    public LiveData<DataResult<Account.GetTagsResp>> getTags(long uid, int page) {
        MutableLiveData<DataResult<Account.GetTagsResp>> result = new MutableLiveData<>();
        // Same fixed code of 0 as getUserTags; page goes into the request unchanged.
        request(Account.GetTagsReq.newBuilder().setUid(uid).setPage(page).build(), CMD_GET_TAGS,
                Account.GetTagsResp.parser(), rsp -> 0, result);
        return result;
    }

    /** Replaces uid's labels with tags; source tells the server which screen saved them. */
    public LiveData<DataResult<Account.UpdateUserTagResp>> updateUserTags(long uid, List<String> tags, int source) {
        MutableLiveData<DataResult<Account.UpdateUserTagResp>> result = new MutableLiveData<>();
        // addAllTagName appends the tags in list order, so they are sent in the order the caller
        // gives.
        Account.UpdateUserTagReq req = Account.UpdateUserTagReq.newBuilder()
                .setUid(uid)
                .addAllTagName(tags)
                .setSource(source)
                .build();
        // Unlike the two reads, the save reads getRetCode, so the observer sees the update's own
        // return code.
        request(req, CMD_UPDATE_USER_TAGS, Account.UpdateUserTagResp.parser(),
                Account.UpdateUserTagResp::getRetCode, result);
        return result;
    }

    /**
     * parser turns the reply into T and retCode feeds extractCode. The results go out with
     * setValue, which LiveData allows only on the main thread, so these callbacks must arrive
     * there.
     */
    protected final <T> void request(GeneratedMessage req, String command, Parser<T> parser, ToIntFunction<T> retCode,
                                     MutableLiveData<DataResult<T>> result) {
        RxUtil.subscribeWith(NetObservable.requestAndParse(req, command, parser),
                new SimpleNetObserver<T>(disposables) {
                    @Override
                    public void onSuccess(T rsp) {
                        result.setValue(DataResult.success(rsp));
                    }

                    @Override
                    public void handleFailure(int code, String msg) {
                        // A failure keeps its code so callers can tell failures apart; an
                        // exception has none and goes through DataResult.error.
                        result.setValue(DataResult.errorWithCode(code, failureText(msg)));
                    }

                    @Override
                    public void handleException(Throwable e) {
                        result.setValue(DataResult.error(failureText(e.getMessage())));
                    }

                    @Override
                    public int extractCode(T rsp) {
                        return retCode.applyAsInt(rsp);
                    }
                });
    }

    /**
     * TextUtils.isEmpty is true for null as well as "", so a null or empty message becomes the
     * connection error text, while "timeout" stays "timeout".
     */
    private static String failureText(String msg) {
        return TextUtils.isEmpty(msg) ? ConfigUtil.appContext.getString(R.string.connection_error) : msg;
    }

    @Override
    protected void onCleared() {
        disposables.clear();
    }
}
