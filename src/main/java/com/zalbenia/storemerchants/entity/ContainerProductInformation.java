/*
 * Read-only data for one product in a shelf slot: its unit price, its stock count and today's
 * sales count. Its creation time is kept as the string the server sent.
 */
package com.zalbenia.storemerchants.entity;

/**
 * 货架上一个格子里的商品
 */
public class ContainerProductInformation {
    private int id;
    private String name;
    private String image;
    private double price;
    private int storeNumber;
    private int todaySaleNumber;
    /**
     * Stays as received text; nothing here parses it into a date.
     */
    private String createTime;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public double getPrice() {
        return price;
    }

    public int getStoreNumber() {
        return storeNumber;
    }

    public int getTodaySaleNumber() {
        return todaySaleNumber;
    }

    public String getCreateTime() {
        return createTime;
    }
}
