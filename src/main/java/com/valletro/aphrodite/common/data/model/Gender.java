/*
 * Three genders, each tied to a fixed integer code (0, 1, 2) returned by getCode.
 */
package com.valletro.aphrodite.common.data.model;

public enum  Gender {
    UNKNOWN(0),
    MALE(1),
    FEMALE(2);

    private int code;

    Gender(int code) {
        this.code = code;
    }
    public final int getCode() {
        return code;
    }
}
