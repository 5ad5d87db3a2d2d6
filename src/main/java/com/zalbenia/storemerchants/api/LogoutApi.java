/*
 * Logs the seller out by posting a form with a single logout field whose value is empty, and
 * returns the wrapped Logout result as an Observable.
 */
package com.zalbenia.storemerchants.api;

import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.entity.Logout;
import com.zalbenia.storemerchants.net.NetworkRequest;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LogoutApi {

    private interface Api {
        @POST("api/seller?logout")
        Observable<Base<Logout>> request(@Body RequestBody params);
    }

    public static Observable<Base<Logout>> requestLogout(){
        FormBody.Builder builder = new FormBody.Builder();
        builder.addEncoded("logout", "");
        // Work is subscribed on the IO scheduler and observed on the Android main thread, so
        // subscribers may update views directly.
        return NetworkRequest.buildRequest(Api.class)
                .request(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

}
