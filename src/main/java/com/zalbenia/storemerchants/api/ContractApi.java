/*
 * Fetches the seller sign list with a parameterless GET, and returns the wrapped ContractList as
 * an Observable. The call runs on the IO scheduler and is observed on the Android main thread.
 */
package com.zalbenia.storemerchants.api;

import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.entity.ContractList;
import com.zalbenia.storemerchants.net.NetworkRequest;

import retrofit2.http.GET;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ContractApi {


    private interface Api{
        @GET("api/seller/signList")
        Observable<Base<ContractList>> get();
    }


    public static Observable<Base<ContractList>> getContract(){
        return NetworkRequest.buildRequest(Api.class)
                .get()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }
}
