/*
 * Requests WeChat Pay payment data for one bill by posting the value and billingId as form fields.
 * It returns the wrapped WechatPay result as an Observable run on IO and observed on the main
 * thread.
 */
package com.zalbenia.storemerchants.api;

import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.entity.WechatPay;
import com.zalbenia.storemerchants.net.NetworkRequest;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WXPayApi {

    private interface Api {
        @POST("api/weixinpay/weixinpay")
        Observable<Base<WechatPay>> request(@Body RequestBody params);
    }

    public static Observable<Base<WechatPay>> requestWXPay(String value_, String billingId_){
        FormBody.Builder builder = new FormBody.Builder();
        builder.addEncoded("value", value_);
        // Both fields go through addEncoded and are sent without percent-encoding, so they must
        // already be form-safe.
        builder.addEncoded("billingId", billingId_);
        return NetworkRequest.buildRequest(Api.class)
                .request(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

}
