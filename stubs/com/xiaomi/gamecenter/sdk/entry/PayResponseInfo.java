/*
 * Stand-in for the Xiaomi payment SDK's pay result: a code (0 paid) and a message.
 */
package com.xiaomi.gamecenter.sdk.entry;

public final class PayResponseInfo {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_CANCEL = -18004;

    private final int code;
    private final String msg;

    public PayResponseInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
