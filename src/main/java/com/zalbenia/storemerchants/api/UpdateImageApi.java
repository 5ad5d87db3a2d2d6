/*
 * Updates the seller's avatar by posting a multipart form whose single text part, avatar, holds
 * the given string. It returns a raw Base response as an Observable observed on the main thread.
 */
package com.zalbenia.storemerchants.api;

import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.net.NetworkRequest;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdateImageApi {



    private interface Api1 {
        @POST("1234")
        Observable<Base> re(
                @PartMap() HashMap<String,Object> params);

    }

    private interface Api {
        @POST("api/seller?updateSeller")
        Observable<Base> request(@Body RequestBody params);
    }

    public static Observable<Base> requestUpdateImage(String avatar){

        // addFormDataPart with a name and a value adds a plain text part, so avatar is sent as a
        // string and not as file bytes.
        MultipartBody.Builder builder = new MultipartBody.Builder().addFormDataPart("avatar",avatar
               );
        // The builder defaults to multipart/mixed, and FORM sets the multipart/form-data content
        // type instead.
        builder.setType(MultipartBody.FORM);

        return NetworkRequest.buildRequest(Api.class)
                .request(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

}
