/*
 * Fetches the seller's sale condition with a parameterless GET, and returns the wrapped Sales
 * result as an Observable. The call runs on the IO scheduler and is observed on the Android main
 * thread.
 */
package com.zalbenia.storemerchants.api;

import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.entity.Sales;
import com.zalbenia.storemerchants.net.NetworkRequest;

import retrofit2.http.GET;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SaleConditionApi {
    private interface Api{
        @GET("api/seller/saleCondition")
        Observable<Base<Sales>> get();
    }


    public static Observable<Base<Sales>> getSaleCondition(){
        return NetworkRequest.buildRequest(Api.class)
                .get()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }
}
