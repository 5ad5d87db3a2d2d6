/*
 * Logs a seller in with a phone number alone, optionally attaching a push registration id, and
 * returns the wrapped Login result as an Observable delivered on the main thread.
 */
package com.zalbenia.storemerchants.api;

import android.text.TextUtils;

import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.entity.Login;
import com.zalbenia.storemerchants.net.NetworkRequest;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CodeLoginApi {

    private interface Api {
        @POST("api/seller?loginplus")
        Observable<Base<Login>> request(@Body RequestBody params);
    }

    public static Observable<Base<Login>> requestCodeLogin(String phoneNumber, String pushId) {

        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.addEncoded("phone", phoneNumber);
        // TextUtils.isEmpty treats null and "" alike, so with no push id the form holds only the
        // phone field.
        if(!TextUtils.isEmpty(pushId)){
            formBuilder.addEncoded("pushRegistrationId", pushId);
        }
        return NetworkRequest.buildRequest(Api.class)
                .request(formBuilder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
