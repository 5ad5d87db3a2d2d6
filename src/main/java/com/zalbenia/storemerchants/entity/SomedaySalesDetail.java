/*
 * Read-only data for one product's sales on a chosen day: name, image, unit price and how many
 * were sold that day.
 */
package com.zalbenia.storemerchants.entity;

/**
 * 某一天货架上一个商品的销售情况
 */
public class SomedaySalesDetail {
    private String name;
    private String image;
    private double price;
    private int todaySaleNumber;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public double getPrice() {
        return price;
    }

    public int getTodaySaleNumber() {
        return todaySaleNumber;
    }
}
