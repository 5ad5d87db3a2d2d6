/*
 * Requests the sale figures for one shelf by posting its id as a form field, and returns the
 * wrapped ContainerProductInformationList as an Observable observed on the main thread.
 */
package com.zalbenia.storemerchants.api;

import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.entity.ContainerProductInformationList;
import com.zalbenia.storemerchants.net.NetworkRequest;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ContainerProductInformationApi {



    private interface Api {
        @POST("api/seller/getShelfSaleCondition")
        Observable<Base<ContainerProductInformationList>> request(@Body RequestBody params);
    }

    public static Observable<Base<ContainerProductInformationList>> requestShelfSaleCondition(Integer shelfId) {

        FormBody.Builder builder = new FormBody.Builder();
        // String concatenation turns the Integer into text, so 7 becomes "7". A null id is sent as
        // the text "null".
        builder.addEncoded("shelfId", shelfId + "");
        return NetworkRequest.buildRequest(Api.class)
                .request(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }
}
