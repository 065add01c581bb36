/*
 * Gives out one shared Retrofit ConfigService, built lazily on the first call using double-checked
 * locking on the class monitor. The base URL is read from UrlConfig only during that first build,
 * so later domain changes do not reach the existing service.
 */
package com.lanbelor.ads.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static volatile Retrofit retrofit;
    private static volatile ConfigService configService;

    private ApiClient() {
    }

    /**
     * The inner null check stops two threads that both saw null from building the client twice.
     */
    public static ConfigService getConfigService() {
        if (retrofit == null) {
            synchronized (ApiClient.class) {
                if (retrofit == null) {
                    // Connect and read time out after 15 seconds each; writes get 30 seconds.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(15L, TimeUnit.SECONDS)
                            .readTimeout(15L, TimeUnit.SECONDS)
                            .writeTimeout(30L, TimeUnit.SECONDS)
                            .build();

                    Retrofit.Builder builder = new Retrofit.Builder();
                    builder.client(client);
                    builder.baseUrl(UrlConfig.getInstance().getAdConfigUrl());
                    builder.addConverterFactory(GsonConverterFactory.create());

                    // retrofit is set last, so a caller that finds it set also finds the service.
                    Retrofit built = builder.build();
                    configService = built.create(ConfigService.class);
                    retrofit = built;
                }
            }
        }
        // Returns the service built once; every call after the first returns that same instance.
        return configService;
    }
}
