/*
 * Retrofit interface for one GET of the config list. Callers' query parameters are appended, and
 * the reply is parsed into AdRequestData.
 */
package com.lanbelor.ads.network;

import com.lanbelor.ads.data.AdRequestData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ConfigService {

    @GET("Api/getConfigList/?")
    Call<AdRequestData> getConfigList(@QueryMap Map<String, String> parameters);
}
