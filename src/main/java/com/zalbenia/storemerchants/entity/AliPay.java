/*
 * Holds one string field, aliPayDetail, with a getter and setter, and no other behaviour.
 */
package com.zalbenia.storemerchants.entity;

public class AliPay {
    private String aliPayDetail;

    public String getAliPayDetail() {
        return aliPayDetail;
    }

    public void setAliPayDetail(String aliPayDetail) {
        this.aliPayDetail = aliPayDetail;
    }
}
