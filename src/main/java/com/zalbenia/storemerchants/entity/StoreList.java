/*
 * Wraps the list of stores that one answer carries.
 */
package com.zalbenia.storemerchants.entity;

import java.util.List;

/**
 * 门店列表
 */
public class StoreList {
    private List<Store> list;

    public List<Store> getList() {
        return list;
    }
}
