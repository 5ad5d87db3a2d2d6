/*
 * Posts a transfer request holding the amount, card number and interest rate as form fields, and
 * returns an Observable run on IO and observed on the main thread.
 */
package com.zalbenia.storemerchants.api;

import com.zalbenia.storemerchants.entity.Transfer;
import com.zalbenia.storemerchants.net.NetworkRequest;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TransferApi {

    private interface Api {
        /**
         * The response is parsed directly into Transfer, with no Base wrapper.
         */
        @POST("api/seller/transfer")
        Observable<Transfer> request(@Body RequestBody params);
    }

    public static Observable<Transfer> requestTransfer(String applyAmount, String cardNumber, double interestRate){

        FormBody.Builder builder = new FormBody.Builder();
        builder.addEncoded("applyAmount", applyAmount);
        builder.addEncoded("card", cardNumber);
        // The double is turned into text, so 0.05 becomes "0.05". Values under 0.001 switch to
        // exponent form, so 0.0001 becomes "1.0E-4".
        builder.addEncoded("interest", interestRate + "");
        return NetworkRequest.buildRequest(Api.class)
                .request(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

}
