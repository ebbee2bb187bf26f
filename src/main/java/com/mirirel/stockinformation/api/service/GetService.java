/*
 * Builds Retrofit service proxies for six remote sites, one public getter each, and each getter
 * builds a fresh Retrofit and OkHttp client on every call. The clients share one setup: 10-second
 * connect and 15-second read timeouts, a logging interceptor at level NONE, and OkHttpInterceptor
 * as a network interceptor. The TWSE, TEX, TPEX and Yahoo clients also take their connection specs
 * from GTools.getHttpsSetting. All services except NDC use the scalars converter, so their bodies
 * and replies are plain strings.
 */
package com.mirirel.stockinformation.api.service;

import android.content.Context;

import com.mirirel.stockinformation.common.GTools;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class GetService {

    private Context context;

    public GetService(Context context) {
        this.context = context;
    }

    /**
     * Unlike the four builders that follow, this client sets no connection specs, so OkHttp's
     * defaults apply.
     */
    private Retrofit createPchomeRetrofit() {
        OkHttpClient.Builder httpClient =
                new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(15, TimeUnit.SECONDS);

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // At level NONE the logging interceptor passes requests through without output; raising
        // the level logs every call made by this client.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        httpClient.addInterceptor(loggingInterceptor)
                .addNetworkInterceptor(new OkHttpInterceptor());

        return new Retrofit.Builder()
                .baseUrl("http://pchome.megatime.com.tw/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(httpClient.build())
                .build();
    }

    private Retrofit createTwseRetrofit() {
        OkHttpClient.Builder httpClient =
                new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(15, TimeUnit.SECONDS);

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        // connectionSpecs replaces OkHttp's default list, so only the specs returned by
        // GTools.getHttpsSetting are allowed when this client connects.
        httpClient.addInterceptor(loggingInterceptor)
                .addNetworkInterceptor(new OkHttpInterceptor())
                .connectionSpecs(GTools.getHttpsSetting());

        return new Retrofit.Builder()
                .baseUrl("http://mops.twse.com.tw/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(httpClient.build())
                .build();
    }

    /**
     * The call factory is taken from a throwaway PCHome Retrofit, so NDC shares its timeouts and
     * interceptors while this builder supplies its own base URL and converter.
     */
    private Retrofit createNdcRetrofit() {
        // The same plain HTTP client as PChome's. The reply is JSON read into BIndicator, not a
        // string as the other services take.
        return new Retrofit.Builder()
                .baseUrl("http://index.ndc.gov.tw/")
                .addConverterFactory(GsonConverterFactory.create())
                .callFactory(createPchomeRetrofit().callFactory())
                .build();
    }

    private Retrofit createTexRetrofit() {
        OkHttpClient.Builder httpClient =
                new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(15, TimeUnit.SECONDS);

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        httpClient.addInterceptor(loggingInterceptor)
                .addNetworkInterceptor(new OkHttpInterceptor())
                .connectionSpecs(GTools.getHttpsSetting());

        return new Retrofit.Builder()
                .baseUrl("http://www.twse.com.tw/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(httpClient.build())
                .build();
    }

    private Retrofit createTpexRetrofit() {
        OkHttpClient.Builder httpClient =
                new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(15, TimeUnit.SECONDS);

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        httpClient.addInterceptor(loggingInterceptor)
                .addNetworkInterceptor(new OkHttpInterceptor())
                .connectionSpecs(GTools.getHttpsSetting());

        return new Retrofit.Builder()
                .baseUrl("http://www.tpex.org.tw/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(httpClient.build())
                .build();
    }

    private Retrofit createYahooRetrofit() {
        OkHttpClient.Builder httpClient =
                new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(15, TimeUnit.SECONDS);

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        httpClient.addInterceptor(loggingInterceptor)
                .addNetworkInterceptor(new OkHttpInterceptor())
                .connectionSpecs(GTools.getHttpsSetting());

        return new Retrofit.Builder()
                .baseUrl("https://tw.stock.yahoo.com/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(httpClient.build())
                .build();
    }

    /**
     * Because it is added as a network interceptor, it runs after OkHttp has set the body's own
     * Content-Type. This header therefore overrides it on every request, GET included, and again
     * on each redirect or retry.
     */
    private class OkHttpInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request =
                    chain.request()
                            .newBuilder()
                            .header("Content-Type", "application/x-www-form-urlencoded")
                            .build();

            return chain.proceed(request);
        }
    }

    /**
     * Each getter builds a new client with its own connection pool, so a caller that keeps the
     * returned service avoids rebuilding one per request.
     */
    public PCHome getPCHome() {
        return createPchomeRetrofit().create(PCHome.class);
    }

    public TWSE getTWSE() {
        return createTwseRetrofit().create(TWSE.class);
    }

    public NDC getNDC() {
        return createNdcRetrofit().create(NDC.class);
    }

    public TEX getTEX() {
        return createTexRetrofit().create(TEX.class);
    }

    public TPEX getTPEX() {
        return createTpexRetrofit().create(TPEX.class);
    }

    public YAHOO getYAHOO() {
        return createYahooRetrofit().create(YAHOO.class);
    }
}
