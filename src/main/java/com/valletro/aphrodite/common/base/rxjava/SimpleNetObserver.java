/*
 * Sorts each network reply into success or failure by a status code taken from the item, and sends
 * coded failures and stream errors down one failure path. Subclasses supply extractCode,
 * onSuccess, handleFailure and handleException, and can override lookupMessage and isSuccess to
 * change the messages and what counts as success. Failures reach handleFailure first and then
 * onResultFailed, with a null item when they come from a stream error.
 */
package com.valletro.aphrodite.common.base.rxjava;

import com.valletro.aphrodite.common.rpc.NetworkErrorException;
import com.valletro.aphrodite.common.utils.LogInfo;

import io.reactivex.disposables.CompositeDisposable;

public abstract class SimpleNetObserver<T> extends SimpleObserver<T> {
    public SimpleNetObserver() {
    }

    public SimpleNetObserver(CompositeDisposable compositeDisposable) {
        super(compositeDisposable);
    }

    @Override
    public final void handleNext(T t) {
        // For example, a reply whose code is 4006, with no override of lookupMessage, fails
        // isSuccess and reaches handleFailure with the fixed message for 4006.
        int code = extractCode(t);
        if (isSuccess(code)) {
            onSuccess(t);
        } else {
            LogInfo.log("code  = " + code + "message = " + codeMessage(code));
            String message = codeMessage(code);
            handleFailure(code, message);
            onResultFailed(t, code, message);
        }
    }

    public abstract void onSuccess(T t);

    public void onResultFailed(T t, int code, String message) {

    }

    @Override
    public void handleError(Throwable e) {
        // This exception type carries its own code and message, which are passed on unchanged
        // instead of going through codeMessage.
        if (e instanceof RMiLinkException) {
            RMiLinkException microServiceException = (RMiLinkException) e;
            LogInfo.log("RMiLinkException code  = " + microServiceException.code + "message = " + microServiceException.message);
            handleFailure(microServiceException.code, microServiceException.message);
            onResultFailed(null, microServiceException.code, microServiceException.message);
        } else if (e instanceof NetworkErrorException) {
            // Network errors use code -1, the same code codeMessage keys its connection message
            // on, but the message passed here is the exception's own.
            handleFailure(-1, e.getMessage());
            onResultFailed(null, -1, e.getMessage());
        } else {
            // Any other throwable skips the code-based path entirely.
            handleException(e);
        }
    }

    /**
     * Override to supply a message for a code; a non-null return takes precedence over the fixed
     * table in codeMessage.
     */
    public String lookupMessage(int code) {
        return null;
    }

    private String codeMessage(int code) {
        String val = lookupMessage(code);
        if (val != null) {
            return val;
        }
        if (code == -1) {
            return "网络可能有点问题～\\n请检查你的网络";
        } else if (code == 4006) {
            return "提交过于频繁，请稍后再试";
        } else if (code == 1) {
            return "请求失败";
        } else if (code == 1001) {
            return "系统错误";
        } else if (code == 7001) {//包含敏感词
            return "文字包含敏感词";
        } else if (code == 4052) {//操作过快
            return "操作过快，可以慢点~";
        }
        // Fallback for every code not matched above.
        return "数据获取失败";
    }

    public abstract void handleFailure(int code, String msg);

    public abstract void handleException(Throwable e);

    public abstract int extractCode(T t);

    /**
     * Only 0 counts as success unless a subclass overrides this.
     */
    public boolean isSuccess(int code) {
        return code == 0;
    }
}
