package com.zalbenia.storemerchants.entity;

/**
 * Token and seller returned by a successful login.
 */
public class Login {
    private String authorizationId;
    private SellerVO sellerVO;

    public String getAuthorizationId() {
        return authorizationId;
    }

    public SellerVO getSellerVO() {
        return sellerVO;
    }
}
