/*
 * Registers a seller by posting a phone number and password as form fields, and returns a raw,
 * untyped Base response as an Observable delivered on the main thread.
 */
package com.zalbenia.storemerchants.api;

import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.net.NetworkRequest;
import com.zalbenia.storemerchants.utils.MD5Utils;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterApi {

    private interface Api {
        @POST("api/seller")
        Observable<Base> request(@Body RequestBody params);
    }


    public static Observable<Base> requestRegister(String phoneNumber, String password){
        FormBody.Builder builder = new FormBody.Builder();
        builder.addEncoded("phone", phoneNumber);
        // The password is replaced by MD5Utils.MD5 output, the same transform LoginApi applies
        // before sending.
        builder.addEncoded("password", MD5Utils.MD5(password));
        return NetworkRequest.buildRequest(Api.class)
                .request(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

}
