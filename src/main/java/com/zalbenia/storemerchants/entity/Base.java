package com.zalbenia.storemerchants.entity;

/**
 * Envelope of every API answer. code is 401 when the token is missing or no longer valid; only
 * ApiUtils reads it.
 */
public class Base<T> {
    private boolean success;
    private int code;
    private String message;
    private T data;
    private long timestamp;

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    /**
     * Server time of the answer, in milliseconds.
     */
    public long getTimestamp() {
        return timestamp;
    }
}
