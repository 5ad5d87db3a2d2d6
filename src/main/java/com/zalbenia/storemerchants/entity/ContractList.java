/*
 * Wraps the list of signed orders that one answer carries.
 */
package com.zalbenia.storemerchants.entity;

import java.util.List;

/**
 * 签约列表
 */
public class ContractList {
    private List<Contract> list;

    public List<Contract> getList() {
        return list;
    }
}
