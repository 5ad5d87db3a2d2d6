/*
 * Wraps the list of per-shelf SaleCondition rows as one object; the list stays null until set.
 */
package com.zalbenia.storemerchants.entity;

import java.util.List;

/**
 *销量明细表
 */
public class Sales {
    private List<SaleCondition> list;

    public List<SaleCondition> getList() {
        return list;
    }

    public void setList(List<SaleCondition> list) {
        this.list = list;
    }
}
