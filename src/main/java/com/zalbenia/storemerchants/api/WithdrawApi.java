/*
 * Fetches withdrawal info by POSTing to the seller transfer-info endpoint through a Retrofit
 * interface built by NetworkRequest. The returned Observable does its network work on the IO
 * scheduler and delivers results on the Android main thread.
 */
package com.zalbenia.storemerchants.api;

import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.entity.Withdraw;
import com.zalbenia.storemerchants.net.NetworkRequest;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WithdrawApi {

    /**
     * 请求提领信息
     */
    public static Observable<Base<Withdraw>> requestWithdraw() {
        // No parameters are sent, so the body is an empty form.
        RequestBody body = new FormBody.Builder().build();

        return NetworkRequest.buildRequest(Api.class).request(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private interface Api {

        /**
         * 请求提领信息
         */
        @POST("api/seller/transferInfo")
        Observable<Base<Withdraw>> request(@Body RequestBody body);
    }
}
