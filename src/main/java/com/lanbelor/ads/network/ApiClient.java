package com.lanbelor.ads.network;

import h.x;

import java.util.concurrent.TimeUnit;

import k.m;

public class ApiClient {

    private static m retrofit;
    private static ConfigService configService;

    private ApiClient() {
    }

    public static ConfigService getConfigService() {
        // The service is built once on the first call, then reused for every later call.
        if (retrofit == null) {
            synchronized (ApiClient.class) {
                if (retrofit == null) {
                    x client = new x.b()
                            .d(15L, TimeUnit.SECONDS)
                            .f(15L, TimeUnit.SECONDS)
                            .e(30L, TimeUnit.SECONDS)
                            .a();

                    m.b builder = new m.b();
                    builder.f(client);
                    // The ad config domain is read only here, so a domain change after the first
                    // call is not picked up.
                    builder.b(UrlConfig.getInstance().getAdConfigUrl());
                    builder.a(k.p.a.a.d());

                    retrofit = builder.d();
                    configService = retrofit.d(ConfigService.class);
                }
            }
        }
        return configService;
    }
}
