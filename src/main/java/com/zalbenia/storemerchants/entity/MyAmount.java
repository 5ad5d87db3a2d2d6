/*
 * Carries the account balance as a double, with no rounding applied here.
 */
package com.zalbenia.storemerchants.entity;

/**
 * 账户余额
 */
public class MyAmount {
    private double balance;

    public double getBalance() {
        return balance;
    }
}
