/*
 * Requests the sale figures for a chosen date by posting it as a form field, and returns the
 * wrapped SomedaySales result as an Observable run on IO and observed on the main thread.
 */
package com.zalbenia.storemerchants.api;

import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.entity.SomedaySales;
import com.zalbenia.storemerchants.net.NetworkRequest;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SomedaySalesApi {



    private interface Api {
        @POST("api/seller/getSelectedSaleCondition")
        Observable<Base<SomedaySales>> request(@Body RequestBody params);
    }

    public static Observable<Base<SomedaySales>> requestSomedaySales(String date_){

        FormBody.Builder builder = new FormBody.Builder();
        // The date is sent unescaped in whatever format the caller passes, so it must already be
        // form-safe.
        builder.addEncoded("date", date_);
        return NetworkRequest.buildRequest(Api.class)
                .request(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

}
