/*
 * Fetches the seller's total amount with a parameterless GET, and returns the wrapped TotalAmount
 * result as an Observable. The call runs on the IO scheduler and is observed on the Android main
 * thread.
 */
package com.zalbenia.storemerchants.api;

import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.entity.TotalAmount;
import com.zalbenia.storemerchants.net.NetworkRequest;

import retrofit2.http.GET;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TotalAmountApi {

    private interface Api{
        @GET("api/seller/totalAmount")
        Observable<Base<TotalAmount>> get();
    }

    public static Observable<Base<TotalAmount>> getTotalAmount() {
        return NetworkRequest.buildRequest(Api.class)
                .get()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
