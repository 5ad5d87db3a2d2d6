/*
 * Read-only withdrawal data. The nested BankcardBean gives the card number and the bank that the
 * money goes to.
 */
package com.zalbenia.storemerchants.entity;

/**
 * 提现信息：提现到的银行卡
 */
public class Withdraw {
    private BankcardBean bankcard;

    public BankcardBean getBankcard() {
        return bankcard;
    }

    public static class BankcardBean {
        private String cardno;
        private String bank;

        public String getCardno() {
            return cardno;
        }

        public String getBank() {
            return bank;
        }
    }
}
