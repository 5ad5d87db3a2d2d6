/*
 * Wraps the list of slot products that one answer carries.
 */
package com.zalbenia.storemerchants.entity;

import java.util.List;

/**
 * 货架商品列表
 */
public class ContainerProductInformationList {
    private List<ContainerProductInformation> list;

    public List<ContainerProductInformation> getList() {
        return list;
    }
}
