/*
 * Fetches the seller's account figures with a parameterless GET, and returns the wrapped MyAmount
 * result as an Observable. The call runs on the IO scheduler and is observed on the Android main
 * thread.
 */
package com.zalbenia.storemerchants.api;

import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.entity.MyAmount;
import com.zalbenia.storemerchants.net.NetworkRequest;

import retrofit2.http.GET;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyAccountApi {


    private interface Api{
        @GET("api/seller/myAccount")
        Observable<Base<MyAmount>> get();
    }


    public static Observable<Base<MyAmount>> getMyAccount(){
        return NetworkRequest.buildRequest(Api.class)
                .get()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }
}
