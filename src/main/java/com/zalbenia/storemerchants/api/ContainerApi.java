/*
 * Fetches the shelf list of one shop by posting its shopId as a form field, and returns an
 * Observable of the wrapped ContainerList.
 */
package com.zalbenia.storemerchants.api;

import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.entity.ContainerList;
import com.zalbenia.storemerchants.net.NetworkRequest;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ContainerApi {

    private interface Api {
        @POST("api/shelf/list")
        Observable<Base<ContainerList>> request(@Body RequestBody params);
    }

    public static Observable<Base<ContainerList>> requestContainer(String shopId) {

        FormBody.Builder builder = new FormBody.Builder();
        // addEncoded sends shopId without percent-encoding, so the id must already be form-safe.
        builder.addEncoded("shopId", shopId);
        // The call runs on the IO scheduler and its results are delivered on the Android main
        // thread.
        return NetworkRequest.buildRequest(Api.class)
                .request(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }
}
