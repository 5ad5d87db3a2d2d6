/*
 * Value holder for a user id and three balances, with equals and hashCode computed over all four
 * fields.
 */
package com.zalbenia.storemerchants.entity;

public class Account {
    private int id;

    private double balance;
    private double bindBalance;
    private double freezeBalance;


    /**
     * 用户ID
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    /**
     * 余额
     */
    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    /**
     * 赠送余额
     */
    public double getBindBalance() {
        return bindBalance;
    }

    public void setBindBalance(double bindBalance) {
        this.bindBalance = bindBalance;
    }

    /**
     * 冻结余额
     */
    public double getFreezeBalance() {
        return freezeBalance;
    }

    public void setFreezeBalance(double freezeBalance) {
        this.freezeBalance = freezeBalance;
    }

    /**
     * Two accounts are equal only when the id and all three balances match. Double.compare treats
     * NaN as equal to itself and 0.0 as different from -0.0, unlike ==.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Account account = (Account) o;

        if (id != account.id) return false;
        if (Double.compare(account.balance, balance) != 0) return false;
        if (Double.compare(account.bindBalance, bindBalance) != 0) return false;
        return Double.compare(account.freezeBalance, freezeBalance) == 0;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = id;
        // Each double is folded from its 64-bit pattern into an int by XORing the high and low
        // halves. This matches the bit-level equality of Double.compare, so equal accounts get
        // equal hashes.
        temp = Double.doubleToLongBits(balance);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(bindBalance);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(freezeBalance);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
}
