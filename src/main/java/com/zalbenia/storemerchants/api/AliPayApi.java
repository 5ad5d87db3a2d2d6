/*
 * Requests Alipay payment data for one bill by posting the value and billingId as form fields. It
 * returns the wrapped AliPay result as an Observable that runs on the IO scheduler and delivers on
 * the Android main thread.
 */
package com.zalbenia.storemerchants.api;

import com.zalbenia.storemerchants.entity.AliPay;
import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.net.NetworkRequest;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AliPayApi {



    private interface Api {
        @POST("api/alipay/pay")
        Observable<Base<AliPay>> request(@Body RequestBody params);
    }

    public static Observable<Base<AliPay>> requestAliPay(String value_, String billingId_){
        FormBody.Builder builder = new FormBody.Builder();
        // addEncoded sends value and billingId without percent-encoding, so both must already be
        // form-safe.
        builder.addEncoded("value", value_);
        builder.addEncoded("billingId", billingId_);
        return NetworkRequest.buildRequest(Api.class)
                .request(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

}
