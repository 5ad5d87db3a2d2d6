/*
 * Builds Retrofit service proxies against BuildConfig.BASE_URL. They use either one shared OkHttp
 * client with a 20-second connect timeout or a fresh client with a caller-chosen timeout. The
 * header interceptor reads the login state from UserManager on every request, so one client serves
 * both logged-in and logged-out calls and picks up a new token without being rebuilt. Debug builds
 * also log each request and response with its timing and body.
 */
package com.zalbenia.storemerchants.net;

import android.text.TextUtils;

import com.zalbenia.storemerchants.BuildConfig;
import com.zalbenia.storemerchants.manager.AppManager;
import com.zalbenia.storemerchants.manager.UserManager;
import com.zalbenia.storemerchants.utils.LogUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 创建请求网络的客户端
 *
 */
public class NetworkRequest {

    private static RxJavaCallAdapterFactory sRxJavaCallAdapterFactory = RxJavaCallAdapterFactory.create();
    private static GsonConverterFactory sGsonConverterFactory = GsonConverterFactory.create();
    /**
     * Built once when the class loads, with 20000 ms, which is a 20-second connect timeout.
     */
    private static OkHttpClient sClient = obtainClient(20000L);

    /**
     * The header interceptor is added first, so the debug logger added after it sees the final
     * headers.
     */
    private static OkHttpClient obtainClient(long connectTimeOut) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(connectTimeOut, TimeUnit.MILLISECONDS);
        builder.addInterceptor(new HeaderInterceptor());
        if (BuildConfig.DEBUG) {
            builder.addInterceptor(new OkHttpInterceptor());
        }
        return builder.build();
    }

    public static <T> T buildRequest(Class<T> tClass) {
        return buildRequest(BuildConfig.BASE_URL, sClient, tClass);
    }

    /**
     * Each call builds a new OkHttpClient that shares nothing with sClient, so
     * newRequest(Api.class, 60000L) connects with a 60-second timeout.
     */
    public static <T> T newRequest(Class<T> tClass, long connectTimeOut) {
        OkHttpClient httpClient = obtainClient(connectTimeOut);
        return buildRequest(BuildConfig.BASE_URL, httpClient, tClass);
    }

    /**
     * 请求Core服务
     */
    private static <T> T buildRequest(String host, OkHttpClient httpClient, Class<T> tClass) {
        // A new Retrofit is built on every call, and only the client and the two factories are
        // reused.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(host)
                .client(httpClient)
                .addCallAdapterFactory(sRxJavaCallAdapterFactory)
                .addConverterFactory(sGsonConverterFactory)
                .build();
        return retrofit.create(tClass);
    }

    /**
     * 请求头拦截器
     */
    private static class HeaderInterceptor implements Interceptor {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request.Builder builder = chain.request().newBuilder();
            // The authorization and id headers are added only for a logged-in user, and each only
            // when valid. An empty token, or a uid of 0 or below, is left out, while platform and
            // version are always sent.
            if (UserManager.isLogined()) {
                String token = UserManager.getToken();
                if (!TextUtils.isEmpty(token)) {
                    builder.addHeader("authorization", token);
                }
                int uid = UserManager.getUid();
                if (uid > 0) {
                    builder.addHeader("id", "" + uid);
                    LogUtils.d("id", "uid: " + uid);
                }
            }
            builder.addHeader("platform", "android");
            builder.addHeader("version", AppManager.getVersionName());

            Request newRequest = builder.build();
            return chain.proceed(newRequest);
        }
    }

    /**
     * 网络引擎请求拦截器（仅用于debug模式）
     */
    private static class OkHttpInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();

            long t1 = System.nanoTime();
            LogUtils.d("Request", String.format("Sending request %s on %s%n%s",
                    request.url(), chain.connection(), request.headers()));

            RequestBody body = request.body();
            Buffer requestBuffer = new Buffer();
            Charset charset = Charset.forName("UTF-8");
            if (null != body) {
                // writeTo copies the body into a separate buffer, so logging it does not use up
                // what is sent.
                body.writeTo(requestBuffer);
                LogUtils.d("Params", requestBuffer.readString(charset));
            }

            Response response = chain.proceed(request);

            long t2 = System.nanoTime();
            // Dividing the nanosecond difference by 1e6 gives milliseconds, so 12,345,678 ns
            // prints as 12.3ms.
            LogUtils.d("Header", String.format(Locale.getDefault(),
                    "Received response for %s in %.1fms%n%s",
                    response.request().url(), (t2 - t1) / 1e6d, response.headers()));

            //缓冲整个响应体，打印其副本，不消耗原响应体
            try {
                BufferedSource source = response.body().source();
                // Long.MAX_VALUE asks for every remaining byte, so the buffer holds the whole body
                // before the clone is read.
                source.request(Long.MAX_VALUE);
                LogUtils.d("Response", source.buffer().clone().readString(charset));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }
}
