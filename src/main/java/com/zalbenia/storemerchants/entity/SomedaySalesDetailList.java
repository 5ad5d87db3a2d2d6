/*
 * Wraps the SomedaySalesDetail rows of a single day as one object; the list stays null until set.
 */
package com.zalbenia.storemerchants.entity;

import java.util.List;

/**
 * 某一天销售额明细
 */
public class SomedaySalesDetailList {
    private List<SomedaySalesDetail> list;

    public List<SomedaySalesDetail> getList() {
        return list;
    }

    public void setList(List<SomedaySalesDetail> list) {
        this.list = list;
    }
}
