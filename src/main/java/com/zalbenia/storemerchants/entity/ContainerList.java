/*
 * Wraps the list of shelves that one answer carries.
 */
package com.zalbenia.storemerchants.entity;

import java.util.List;

/**
 * 货架列表
 */
public class ContainerList {
    private List<Container> list;

    public List<Container> getList() {
        return list;
    }
}
