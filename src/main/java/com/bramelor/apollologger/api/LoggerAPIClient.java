/*
 * Builds a Retrofit on the given base URL with its own default OkHttpClient, a Gson converter and
 * an RxJava 2 call adapter, so services can return Observable.
 */
package com.bramelor.apollologger.api;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of the log upload.
 */
public class LoggerAPIClient {

    public Retrofit createClient(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
