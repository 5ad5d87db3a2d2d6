/*
 * Wraps the list of per-shelf sales figures for one day.
 */
package com.zalbenia.storemerchants.entity;

import java.util.List;

/**
 * 某一天各货架的销售情况
 */
public class SomedaySales {
    private List<SaleCondition> list;

    public List<SaleCondition> getList() {
        return list;
    }
}
