/*
 * Sends three session requests to the server: a ban check for the current user and device, a
 * logout, and a location upload. Each method builds a protobuf request and a fresh
 * MutableLiveData, then hands both to the private send helper. send wraps an Answer callback in a
 * SimpleNetObserver and subscribes through RxUtil. The LiveData gets its value only when the
 * answer arrives, so callers must observe it instead of reading it at once. For the ban check, a
 * non-zero retCode is turned into a BanData by toBanData.
 */
package com.valletro.aphrodite.account.auth.viewmodel;

import android.provider.Settings;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.aphrodite.model.pb.Login;
import com.baidu.location.BDLocation;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Parser;
import com.valletro.aphrodite.common.base.rxjava.NetObservable;
import com.valletro.aphrodite.common.base.rxjava.RxUtil;
import com.valletro.aphrodite.common.base.rxjava.SimpleNetObserver;
import com.valletro.aphrodite.common.base.viewmodel.BaseViewModel;
import com.valletro.aphrodite.common.base.viewmodel.DataResult;
import com.valletro.aphrodite.common.data.BanData;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.utils.AppContextProvider;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The signed-in session's server side: the ban check of the account, device and address, the
 * logout, and the user's location.
 */
public class SignInViewModel extends BaseViewModel {
    static final String CMD_VERIFY = "aphrodite.user.verifyloginpermission";
    static final String CMD_UPLOAD_LOCATION = "aphrodite.user.uploadlocation";
    static final String CMD_LOGOUT = "aphrodite.account.logout";

    /**
     * Answers a success when nothing is banned, else a failure whose data is the BanData; a request
     * that does not reach the server answers nothing.
     */
    public LiveData<DataResult> verifyLoginPermission() {
        MutableLiveData<DataResult> result = new MutableLiveData<>();
        // ANDROID_ID can come back null, and protobuf setters reject null, so the builder below
        // puts an empty string in its place.
        String deviceId = Settings.Secure.getString(AppContextProvider.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Login.VerifyLoginPermissionReq req = Login.VerifyLoginPermissionReq.newBuilder()
                .setUid(UserManager.getInstance().getCurrentUserId())
                .setDeviceId(deviceId == null ? "" : deviceId)
                .build();
        send(req, CMD_VERIFY, Login.VerifyLoginPermissionRsp.parser(), disposables, new Answer<Login.VerifyLoginPermissionRsp>() {
            @Override
            void onAnswer(Login.VerifyLoginPermissionRsp rsp) {
                // Example: retCode 0 gives success(rsp); retCode 3 gives errorWithData(3, reason,
                // banData), so the observer receives the ban details along with the code.
                result.setValue(rsp.getRetCode() == 0 ? DataResult.success(rsp)
                        : DataResult.errorWithData(rsp.getRetCode(), rsp.getReason(), toBanData(rsp)));
            }
        });
        return result;
    }

    public LiveData<DataResult> logout(long uid) {
        MutableLiveData<DataResult> result = new MutableLiveData<>();
        send(Login.LogoutReq.newBuilder().setUid(uid).build(), CMD_LOGOUT, Login.LogoutRsp.parser(), disposables,
                new Answer<Login.LogoutRsp>() {
                    @Override
                    void onAnswer(Login.LogoutRsp rsp) {
                        // A non-zero retCode is reported with a null message. A transport failure,
                        // below, carries its own code and message.
                        result.setValue(rsp.getRetCode() == 0 ? DataResult.success(rsp) : DataResult.errorWithCode(rsp.getRetCode(), null));
                    }

                    @Override
                    void onFailed(int code, String message) {
                        result.setValue(DataResult.errorWithCode(code, message));
                    }
                });
        return result;
    }

    /**
     * Static, unlike logout, so it runs without an instance. It passes null disposables, so send
     * allocates a new container that no caller holds.
     */
    public static LiveData<DataResult> uploadLocation(long uid, BDLocation location) {
        MutableLiveData<DataResult> result = new MutableLiveData<>();
        // location must be non-null, because its getters are called right away.
        Login.UploadLocationReq req = Login.UploadLocationReq.newBuilder().setUid(uid)
                .setLatitude(location.getLatitude()).setLongitude(location.getLongitude()).build();
        send(req, CMD_UPLOAD_LOCATION, Login.UploadLocationRsp.parser(), null, new Answer<Login.UploadLocationRsp>() {
            @Override
            void onAnswer(Login.UploadLocationRsp rsp) {
                result.setValue(rsp.getRetCode() == 0 ? DataResult.success(rsp) : DataResult.errorWithCode(rsp.getRetCode(), null));
            }

            @Override
            void onFailed(int code, String message) {
                result.setValue(DataResult.errorWithCode(code, message));
            }
        });
        return result;
    }

    /**
     * Copies the primary type, reason, why, key and banned uid. It then converts each entry of the
     * repeated types list and copies the keys list, so BanData carries both the primary ban and
     * the full list.
     */
    static BanData toBanData(Login.VerifyLoginPermissionRsp rsp) {
        BanData banData = new BanData();
        banData.type = type(rsp.getType());
        banData.reason = rsp.getReason();
        banData.why = rsp.getWhy();
        banData.key = rsp.getKey();
        banData.banUid = rsp.getBanUid();
        for (Login.BanType type : rsp.getTypesList()) {
            banData.types.add(type(type));
        }
        banData.keys.addAll(rsp.getKeysList());
        return banData;
    }

    /**
     * The five named ban types map one to one; any other enum constant falls back to Account.
     */
    private static BanData.Type type(Login.BanType type) {
        switch (type) {
            case SHUMEI:
                return BanData.Type.Shumei;
            case BLACK:
                return BanData.Type.Black;
            case IP:
                return BanData.Type.IP;
            case DEVICE:
                return BanData.Type.Device;
            case MULTIPLE:
                return BanData.Type.Multiple;
            default:
                return BanData.Type.Account;
        }
    }

    /**
     * onFailed does nothing by default, so only answers that override it hear of failures.
     */
    private abstract static class Answer<T> {
        abstract void onAnswer(T rsp);

        void onFailed(int code, String message) {
        }
    }

    /** Sends req; a parsed answer goes to onAnswer whatever its retCode, a failed request to onFailed. */
    private static <T> void send(GeneratedMessage req, String command, Parser<T> parser, CompositeDisposable disposables,
            Answer<T> answer) {
        // A null container is swapped for a fresh one so the observer always gets a non-null
        // CompositeDisposable; uploadLocation is the caller that passes null.
        SimpleNetObserver<T> observer = new SimpleNetObserver<T>(disposables == null ? new CompositeDisposable() : disposables) {
            @Override
            public void onSuccess(T t) {
                answer.onAnswer(t);
            }

            @Override
            public void handleFailure(int code, String msg) {
                answer.onFailed(code, msg);
            }

            @Override
            public void handleException(Throwable e) {
                // Exceptions are folded into onFailed with code -1. e.getMessage() may be null.
                answer.onFailed(-1, e.getMessage());
            }

            @Override
            public int extractCode(T t) {
                // Returns 0 for every response, so each Answer must check retCode itself in
                // onAnswer.
                return 0;
            }
        };
        RxUtil.subscribeWith(NetObservable.requestAndParse(req, command, parser), observer);
    }
}
