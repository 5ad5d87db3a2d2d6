/*
 * Order parameters for a WeChat Pay request, nested under weixinPayDetail. Every value in the
 * inner bean is a string as received, including the timestamp.
 */
package com.zalbenia.storemerchants.entity;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat Pay order parameters for a PayReq.
 */
public class WechatPay {
    private WeixinPayDetailBean weixinPayDetail;

    public WeixinPayDetailBean getWeixinPayDetail() {
        return weixinPayDetail;
    }

    public static class WeixinPayDetailBean {
        private String partnerid;
        private String prepayid;
        /**
         * The JSON key is "package", which is a Java keyword. The field therefore takes another
         * name, and SerializedName maps the key onto it for Gson.
         */
        @SerializedName("package")
        private String packageX;
        private String noncestr;
        private String timestamp;
        private String sign;

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
