/*
 * Read-only sales data for one product: name, image, unit price, shelf location and creation time.
 * A SaleCondition is nested in it as received.
 */
package com.zalbenia.storemerchants.entity;

/**
 * 单个商品的销售详情
 */
public class SalesDetail {
    private String name;
    private String image;
    private double price;
    private String location;
    private String createtime;
    private SaleCondition saleCondition;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public double getPrice() {
        return price;
    }

    public String getLocation() {
        return location;
    }

    public String getCreatetime() {
        return createtime;
    }

    public SaleCondition getSaleCondition() {
        return saleCondition;
    }
}
