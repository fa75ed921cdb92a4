package com.melvifen.cleanhands.WebService;

import com.melvifen.cleanhands.BuildConfig;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the CreatorServices client. The base URL is BuildConfig.BASEURL unless the system
 * property cleanhands.baseurl points it elsewhere, such as the backend stand-in on this machine.
 */
public class RetrofitFactory {

    public static CreatorServices getApi() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("cleanhands.baseurl", BuildConfig.BASEURL))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(CreatorServices.class);
    }
}
