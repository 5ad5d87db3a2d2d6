package com.zalbenia.storemerchants.entity;

/**
 * Answer of a withdrawal, not wrapped in Base; data is the text shown to the user.
 */
public class Transfer {
    private String data;

    public String getData() {
        return data;
    }
}
