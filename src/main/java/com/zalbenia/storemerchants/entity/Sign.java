/*
 * Holds a single int billing id with a getter and setter.
 */
package com.zalbenia.storemerchants.entity;

public class Sign {
    private int billingId;

    public int getBillingId() {
        return billingId;
    }

    public void setBillingId(int billingId) {
        this.billingId = billingId;
    }
}
