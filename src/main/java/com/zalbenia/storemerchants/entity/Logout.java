package com.zalbenia.storemerchants.entity;

/**
 * "1" when the logout was accepted.
 */
public class Logout {
    private String result;

    public String getResult() {
        return result;
    }
}
