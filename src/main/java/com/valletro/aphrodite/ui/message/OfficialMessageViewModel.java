/*
 * Sends the user's answer to a guild invitation and publishes the server's reply as a DataResult.
 * operateInvitation builds the request with the current user's id and subscribes through the
 * project's net observer. The observer maps a success, a failure code or an exception into the one
 * live data. The requests belong to this view model's disposable set, which onCleared clears.
 */
package com.valletro.aphrodite.ui.message;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.aphrodite.model.pb.AppUser;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.base.rxjava.NetObservable;
import com.valletro.aphrodite.common.base.rxjava.RxUtil;
import com.valletro.aphrodite.common.base.rxjava.SimpleNetObserver;
import com.valletro.aphrodite.common.base.viewmodel.DataResult;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.utils.ConfigUtil;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The official message screen's answers to guild invitations.
 */
public class OfficialMessageViewModel extends ViewModel {
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * One live data for all answers, so each call replaces the last result; the observer sees only
     * the newest one.
     */
    private final MutableLiveData<DataResult<AppUser.OperateInvitationRsp>> operateInvitationResult = new MutableLiveData<>();

    public LiveData<DataResult<AppUser.OperateInvitationRsp>> getOperateInvitationResult() {
        return operateInvitationResult;
    }

    /** Accepts or refuses the invitation; the answer comes in getOperateInvitationResult. */
    public void operateInvitation(long invitationId, AppUser.OperateInvitationType type) {
        // The uid comes from UserManager at call time, so the answer is sent as whoever is signed
        // in then.
        AppUser.OperateInvitationReq req = AppUser.OperateInvitationReq.newBuilder()
                .setUid(UserManager.getInstance().getCurrentUserId())
                .setInvitationId(invitationId)
                .setType(type)
                .build();
        RxUtil.subscribeWith(NetObservable.requestAndParse(req, "aphrodite.appuser.operateinvitation",
                AppUser.OperateInvitationRsp.parser()),
                new SimpleNetObserver<AppUser.OperateInvitationRsp>(disposables) {
                    @Override
                    public void onSuccess(AppUser.OperateInvitationRsp rsp) {
                        operateInvitationResult.setValue(DataResult.success(rsp));
                    }

                    @Override
                    public void handleFailure(int code, String msg) {
                        // The server's code stays with the text, so the screen can react to
                        // particular codes.
                        operateInvitationResult.setValue(DataResult.errorWithCode(code, failureText(msg)));
                    }

                    @Override
                    public void handleException(Throwable e) {
                        // An exception has no server code, so only its text is passed on.
                        operateInvitationResult.setValue(DataResult.error(failureText(e.getMessage())));
                    }

                    @Override
                    public int extractCode(AppUser.OperateInvitationRsp rsp) {
                        // The observer reads this return code to tell a success from a failure.
                        return rsp.getRetCode();
                    }
                });
    }

    private static String failureText(String msg) {
        // A null or empty message is replaced by the localized connection-error text.
        return TextUtils.isEmpty(msg) ? ConfigUtil.appContext.getString(R.string.connection_error) : msg;
    }

    @Override
    protected void onCleared() {
        // Disposes the pending invitation requests, so none sets a value after the view model is
        // gone.
        disposables.clear();
    }
}
