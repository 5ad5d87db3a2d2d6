/*
 * Read-only data for one signed shelf order, with no logic of its own. Money fields are doubles
 * and the sign time is kept as a string.
 */
package com.zalbenia.storemerchants.entity;

/**
 * 签约的货架订单。state 1 未支付，0 已支付；remaintimestamp 是剩余支付秒数。
 */
public class Contract {
    private int billingId;
    private String shelfName;
    private String location;
    private int lease;
    private double rent;
    private double amount;
    private int number;
    private String signTime;
    private int state;
    /**
     * Nothing in this class counts this value down. A caller that shows a timer must count it from
     * when the answer arrived.
     */
    private int remaintimestamp;

    public int getBillingId() {
        return billingId;
    }

    public String getShelfName() {
        return shelfName;
    }

    public String getLocation() {
        return location;
    }

    public int getLease() {
        return lease;
    }

    public double getRent() {
        return rent;
    }

    public double getAmount() {
        return amount;
    }

    public int getNumber() {
        return number;
    }

    public String getSignTime() {
        return signTime;
    }

    public int getState() {
        return state;
    }

    public int getRemaintimestamp() {
        return remaintimestamp;
    }
}
