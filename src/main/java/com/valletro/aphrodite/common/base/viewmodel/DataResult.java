package com.valletro.aphrodite.common.base.viewmodel;

/**
 * The outcome of a data task: its data on success, else a code and a message.
 */
public class DataResult<T> {
    public final T data;
    public final int code;
    public final String message;
    public final boolean success;

    private DataResult(boolean success, T data, int code, String message) {
        this.success = success;
        this.data = data;
        this.code = code;
        this.message = message;
    }

    public static <T> DataResult<T> success(T data) {
        // Code 0 and a null message mark success.
        return new DataResult<>(true, data, 0, null);
    }

    public static <T> DataResult<T> error(String message) {
        // -1 is the code of an error that has none of its own.
        return new DataResult<>(false, null, -1, message);
    }

    /**
     * The code may be any value, including -1 or 0, while success stays false.
     */
    public static <T> DataResult<T> errorWithCode(int code, String message) {
        return new DataResult<>(false, null, code, message);
    }

    /** A failure that carries data, e.g. what the server answered about it. */
    public static <T> DataResult<T> errorWithData(int code, String message, T data) {
        return new DataResult<>(false, data, code, message);
    }

    public boolean isSuccess() {
        return success;
    }
}
