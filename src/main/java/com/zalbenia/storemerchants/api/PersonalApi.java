/*
 * Fetches the seller's personal data with a parameterless GET, and returns the wrapped Personal
 * result as an Observable. The call runs on the IO scheduler and is observed on the Android main
 * thread.
 */
package com.zalbenia.storemerchants.api;

import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.entity.Personal;
import com.zalbenia.storemerchants.net.NetworkRequest;

import retrofit2.http.GET;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PersonalApi {


    private interface Api{
        @GET("api/seller/personal")
        Observable<Base<Personal>> get();
    }


    public static Observable<Base<Personal>> getPersonal(){
        return NetworkRequest.buildRequest(Api.class)
                .get()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }
}
