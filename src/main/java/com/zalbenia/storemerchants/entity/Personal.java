/*
 * Read-only profile answer. The nested PvoBean holds the seller's image, name, company and
 * creation time, and the total sales amount sits beside it.
 */
package com.zalbenia.storemerchants.entity;

/**
 * 商家信息及总销售额
 */
public class Personal {
    private PvoBean pvo;
    private double totalAmount;

    public PvoBean getPvo() {
        return pvo;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    /**
     * Static, so it can be created and filled without an enclosing Personal instance.
     */
    public static class PvoBean {
        private String image;
        private String name;
        private String company;
        private String createtime;

        public String getImage() {
            return image;
        }

        /**
         * 法人代表
         */
        public String getName() {
            return name;
        }

        public String getCompany() {
            return company;
        }

        public String getCreatetime() {
            return createtime;
        }
    }
}
