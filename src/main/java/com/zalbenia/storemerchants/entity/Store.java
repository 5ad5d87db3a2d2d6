/*
 * Read-only data for one store. StoreAdapter shows its name in bold, its address and its image,
 * and it does not read the id.
 */
package com.zalbenia.storemerchants.entity;

/**
 * 门店
 */
public class Store {
    private int id;
    private String name;
    private String address;
    private String image;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getImage() {
        return image;
    }
}
