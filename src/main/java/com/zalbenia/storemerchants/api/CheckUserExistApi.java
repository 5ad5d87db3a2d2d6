/*
 * Asks the server whether a seller exists for a phone number by posting the number as a form
 * field, and returns the wrapped CheckUserExist result as an Observable.
 */
package com.zalbenia.storemerchants.api;

import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.entity.CheckUserExist;
import com.zalbenia.storemerchants.net.NetworkRequest;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CheckUserExistApi {



    private interface Api {
        /**
         * The query key in the relative path picks the seller operation, while the form body
         * carries the data.
         */
        @POST("api/seller?checkSeller")
        Observable<Base<CheckUserExist>> request(@Body RequestBody params);
    }

    public static Observable<Base<CheckUserExist>> requestCheckUserExist(String value_){
        FormBody.Builder builder = new FormBody.Builder();
        builder.addEncoded("phone", value_);
        // Nothing is sent until subscription; the call runs on the IO scheduler and results arrive
        // on the main thread.
        return NetworkRequest.buildRequest(Api.class)
                .request(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

}
