/*
 * Holds one total sales amount as a double value.
 */
package com.zalbenia.storemerchants.entity;

/**
 * 总销售额
 */
public class TotalAmount {
    private double totalAmount;
}
