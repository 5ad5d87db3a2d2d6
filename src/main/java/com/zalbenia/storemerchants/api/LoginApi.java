/*
 * Logs a seller in with a phone number and password, optionally passing a push registration id,
 * and returns the wrapped Login result as an Observable.
 */
package com.zalbenia.storemerchants.api;

import android.text.TextUtils;

import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.entity.Login;
import com.zalbenia.storemerchants.net.NetworkRequest;
import com.zalbenia.storemerchants.utils.MD5Utils;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*
登录
 */
public class LoginApi {
    private interface Api {
        @POST("api/seller?login")
        Observable<Base<Login>> request(@Body RequestBody params);
    }
    public static Observable<Base<Login>> requestLogin(String phoneNumber, String password, String pushId) {

        FormBody.Builder formBuilder = new FormBody.Builder();

        formBuilder.addEncoded("phone", phoneNumber);
        // The password field holds the output of MD5Utils.MD5, not the typed text. RegisterApi and
        // ResetPasswordApi apply the same call, so all three send the password in one form.
        formBuilder.addEncoded("password", MD5Utils.MD5(password));
        // A null or empty pushId leaves the field out entirely.
        if(!TextUtils.isEmpty(pushId)){
            formBuilder.addEncoded("pushRegistrationId", pushId);
        }
        // Subscribing starts the call on the IO scheduler, and results come back on the main
        // thread.
        return NetworkRequest.buildRequest(Api.class)
                .request(formBuilder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
