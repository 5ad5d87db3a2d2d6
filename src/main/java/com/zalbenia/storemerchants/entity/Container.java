/*
 * Read-only data for one shelf. ContainerAdapter shows its name, its number as text and its image
 * in each row.
 */
package com.zalbenia.storemerchants.entity;

/**
 * 货架
 */
public class Container {
    private int id;
    private String name;
    private int number;
    private String image;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    public String getImage() {
        return image;
    }
}
