/*
 * Per-shelf sales figures with a display name: the money amount and the item count, both for today
 * and in total.
 */
package com.zalbenia.storemerchants.entity;

public class SaleCondition {
    /**
     * Identifies the shelf these figures belong to.
     */
    private int shelfId;
    private String name;
    /**
     * Amounts are doubles and counts are ints, and the today and total pairs keep the same split.
     */
    private double todaySaleAmount;
    private int todaySaleNumber;
    private double totalSaleAmount;
    private int totalSaleNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getShelfId() {
        return shelfId;
    }

    public void setShelfId( int shelfId ) {
        this.shelfId = shelfId;
    }


    public double getTodaySaleAmount() {
        return todaySaleAmount;
    }

    public void setTodaySaleAmount( double todaySaleAmount ) {
        this.todaySaleAmount = todaySaleAmount;
    }


    public int getTodaySaleNumber() {
        return todaySaleNumber;
    }

    public void setTodaySaleNumber( int todaySaleNumber ) {
        this.todaySaleNumber = todaySaleNumber;
    }


    public double getTotalSaleAmount() {
        return totalSaleAmount;
    }

    public void setTotalSaleAmount( double totalSaleAmount ) {
        this.totalSaleAmount = totalSaleAmount;
    }


    public int getTotalSaleNumber() {
        return totalSaleNumber;
    }

    public void setTotalSaleNumber( int totalSaleNumber ) {
        this.totalSaleNumber = totalSaleNumber;
    }



}
