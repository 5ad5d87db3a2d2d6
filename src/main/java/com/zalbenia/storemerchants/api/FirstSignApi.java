/*
 * Issues a parameterless GET to the isFirstSign endpoint and parses the body directly into
 * FirstSign, with no Base wrapper. The call runs on IO and is observed on the main thread.
 */
package com.zalbenia.storemerchants.api;

import com.zalbenia.storemerchants.entity.FirstSign;
import com.zalbenia.storemerchants.net.NetworkRequest;

import retrofit2.http.GET;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FirstSignApi {
    private interface Api{
        @GET("api/seller/isFirstSign")
        Observable<FirstSign> get();
    }

    public static Observable<FirstSign> getFirstSign() {
        return NetworkRequest.buildRequest(Api.class)
                .get()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
