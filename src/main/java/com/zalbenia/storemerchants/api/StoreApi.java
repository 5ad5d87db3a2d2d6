/*
 * Fetches the shop list with a parameterless GET, and returns the wrapped StoreList as an
 * Observable. The call runs on the IO scheduler and is observed on the Android main thread.
 */
package com.zalbenia.storemerchants.api;

import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.entity.StoreList;
import com.zalbenia.storemerchants.net.NetworkRequest;

import retrofit2.http.GET;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StoreApi {
    private interface Api{
        @GET("api/shops/list")
        Observable<Base<StoreList>> get();
    }

    public static Observable<Base<StoreList>> getStoreList() {
        return NetworkRequest.buildRequest(Api.class)
                .get()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
