package com.zalbenia.storemerchants.entity;

/**
 * Answer of isFirstSign, not wrapped in Base: data 0 means the audit is not done yet, 1 done.
 */
public class FirstSign {
    private boolean success;
    private String message;
    private int data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public int getData() {
        return data;
    }
}
