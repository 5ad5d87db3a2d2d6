/*
 * Requests the sale figures of one shelf on a chosen date by posting both as form fields. It
 * returns the wrapped SomedaySalesDetailList as an Observable run on IO and observed on the main
 * thread.
 */
package com.zalbenia.storemerchants.api;

import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.entity.SomedaySalesDetailList;
import com.zalbenia.storemerchants.net.NetworkRequest;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SomedaySalesDetailApi {


    private interface Api {
        @POST("api/seller/getSelectedShelfSaleCondition")
        Observable<Base<SomedaySalesDetailList>> request(@Body RequestBody params);
    }

    public static Observable<Base<SomedaySalesDetailList>> requestSomedaySalesDetailList(String date_, String shelfId_){
        FormBody.Builder builder = new FormBody.Builder();
        // Both date and shelfId go through addEncoded, so the caller must pass them already
        // form-safe; the shelf id arrives here as text.
        builder.addEncoded("date", date_);
        builder.addEncoded("shelfId", shelfId_);
        return NetworkRequest.buildRequest(Api.class)
                .request(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

}
