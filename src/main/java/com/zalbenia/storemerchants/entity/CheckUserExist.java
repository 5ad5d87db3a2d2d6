package com.zalbenia.storemerchants.entity;

/**
 * Phone check: "0" not registered, "1" registered, "2" not a valid phone number.
 */
public class CheckUserExist {
    private String result;

    public String getResult() {
        return result;
    }
}
