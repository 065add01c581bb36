/*
 * Refreshes the ad config at most about once an hour. init compares the stored fetch time with the
 * current time. When a fetch is due and a domain config and config URL exist, it starts an
 * asynchronous request. A successful response is written back to preferences as JSON, together
 * with the new fetch time. getAdConfig parses that JSON on every call, so it returns the previous
 * config, or null, until a request has finished.
 */
package com.lanbelor.ads.network;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.config.GlobalConfig;
import com.google.gson.Gson;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.cache2.AdPreferences;
import com.lanbelor.ads.data.AdRequestData;
import com.lanbelor.ads.utils.AdLogger;
import com.lanbelor.ads.utils.DeviceInfoUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the ad config: fetched from the config server at init when the stored one is older than
 * an hour, stored in AdPreferences and read from there by the ad managers.
 */
public final class NetworkManager {
    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
     */
    private static final long UPDATE_INTERVAL = 60 * 60 * 1000L;
    private static final NetworkManager INSTANCE = new NetworkManager();

    private NetworkManager() {
    }

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        long updated = AdPreferences.getUpdateAdDataTime(context);
        // A fetch 30 minutes ago gives 1,800,000 ms, which is under the interval, so nothing is
        // requested.
        if (System.currentTimeMillis() - updated >= UPDATE_INTERVAL
                && GlobalConfig.getInstance().getDomainConfig() != null
                && !TextUtils.isEmpty(UrlConfig.getInstance().getAdConfigUrl())) {
            fetchConfig(context);
        }
    }

    private void fetchConfig(final Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", AmberAdSdk.getInstance().getAppID());
        params.put("user_id", DeviceInfoUtil.getUserId(context));
        params.put("locale", DeviceInfoUtil.getLocale().toString());
        ApiClient.getConfigService().getConfigList(params).enqueue(new Callback<AdRequestData>() {
            @Override
            public void onResponse(@NonNull Call<AdRequestData> call, @NonNull Response<AdRequestData> response) {
                AdRequestData body = response.body();
                if (response.isSuccessful() && body != null) {
                    AdPreferences.setAdDataJson(context, new Gson().toJson(body));
                    // The time is saved only after a good response, so a failed request is retried
                    // on the next init rather than an hour later.
                    AdPreferences.setUpdateAdDataTime(context, System.currentTimeMillis());
                } else {
                    AdLogger.warn("ad config request failed: " + response.code());
                }
            }

            @Override
            public void onFailure(@NonNull Call<AdRequestData> call, @NonNull Throwable t) {
                AdLogger.warn("ad config request failed: " + t);
            }
        });
    }

    /**
     * The stored ad config, or null when none was fetched yet.
     */
    @Nullable
    public AdRequestData getAdConfig(Context context) {
        String json = AdPreferences.getAdDataJson(context);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, AdRequestData.class);
        } catch (RuntimeException e) {
            AdLogger.warn("bad ad config: " + e);
            return null;
        }
    }
}
