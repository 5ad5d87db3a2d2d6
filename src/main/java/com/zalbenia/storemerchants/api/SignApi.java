/*
 * Submits a shelf sign request. It posts the shelf id, amount, lease and product details as form
 * fields, and returns the wrapped Sign result as an Observable observed on the main thread.
 */
package com.zalbenia.storemerchants.api;

import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.entity.Sign;
import com.zalbenia.storemerchants.net.NetworkRequest;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SignApi {

    private interface Api {
        @POST("api/shelf/sign")
        Observable<Base<Sign>> request(@Body RequestBody params);
    }

    public static Observable<Base<Sign>> requestSign(int shelfId, String amount, String lease,
        String location, String brandName, String taste, String storeNumber,
        String salePrice, String commodityCode) {

        FormBody.Builder builder = new FormBody.Builder();
        // id, amount and lease go through addEncoded and are sent as given, so they must already
        // be form-safe. The int id is turned into text, so 3 becomes "3".
        builder.addEncoded("id", shelfId + "");
        builder.addEncoded("amount", amount);
        builder.addEncoded("lease", lease);
        // The remaining fields use add, which percent-encodes them, so free text such as location
        // or brand name may hold spaces or non-ASCII characters.
        builder.add("location", location);
        builder.add("brandName", brandName);
        builder.add("taste", taste);
        builder.add("storeNumber", storeNumber);
        builder.add("salePrice", salePrice);
        builder.add("commodityCode", commodityCode);

        return NetworkRequest.buildRequest(Api.class)
                .request(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }
}
