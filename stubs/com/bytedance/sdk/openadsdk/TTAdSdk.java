// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk; not served by any registry here): a plain replacement with no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Init reports success on the main looper (an empty app id fails). Loaded ads carry the bid price a test
 * sets with {@link #setTestBidPrice} (in their media extra info "price", 1.0 by default); win and loss
 * notices are kept in {@link #getNotices()} ("win|loss:price").
 */
public final class TTAdSdk {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    static volatile double testBidPrice = 1.0;
    static final List<String> NOTICES = Collections.synchronizedList(new ArrayList<>());
    private static final TTAdManager AD_MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public static void init(Context context, final TTAdConfig config, final InitCallback callback) {
        MAIN.post(() -> {
            if (config == null || TextUtils.isEmpty(config.getAppId())) {
                if (callback != null) {
                    callback.fail(4000, "App id is empty");
                }
                return;
            }
            if (callback != null) {
                callback.success();
            }
        });
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    public static void setTestBidPrice(double price) {
        testBidPrice = price;
    }

    public static List<String> getNotices() {
        return NOTICES;
    }

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }
}
