package com.pririvo.common.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lanbelor.ads.banner.config.NativeAdViewConfig;
import com.lanbelor.ads.cache2.CacheManagerWrapper;
import com.lanbelor.ads.cache2.SpaceManagerWrapper;
import com.lanbelor.ads.combo.impl.AdInstanceController;
import com.lanbelor.ads.ext.ad.ExtAdListener;
import com.lanbelor.ads.interstitial.AdListener;
import com.lanbelor.ads.interstitial.BaseInterstitial;
import com.lanbelor.ads.space.group.SpaceControllerConfig;
import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.app.utils.AdIdResolver;
import com.pririvo.common.event.ResultReadyEvent;
import com.pririvo.common.event.ScanDoneEvent;
import com.pririvo.core.event.AdEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's ad cache over the ad SDK: one interstitial or native loader per placement (the string
 * resource that holds its key); an interstitial is kept until it is shown, a native ad until its
 * view is taken. The app-wide switch lives in
 * CleanApplication.adsEnabled. The boolean after the placement asks for a fresh load even when an
 * ad is already held.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    private final Map<Integer, CacheManagerWrapper> loaders = new HashMap<>();
    private final Map<Integer, BaseInterstitial> interstitials = new HashMap<>();
    private final Map<Integer, SpaceManagerWrapper> nativeLoaders = new HashMap<>();
    private final Map<Integer, AdInstanceController> nativeAds = new HashMap<>();
    private boolean splashPending;
    private boolean nativeResultShown;
    private boolean showHomeResult;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void setAdsEnabled(boolean enabled) {
        CleanApplication.adsEnabled = enabled;
    }

    public boolean isInterstitialEnabled() {
        return CleanApplication.adsEnabled;
    }

    public boolean isNativeEnabled() {
        return CleanApplication.adsEnabled;
    }

    public void setSplashPending(boolean pending) {
        splashPending = pending;
    }

    public void setNativeResultShown(boolean shown) {
        nativeResultShown = shown;
    }

    public void setShowHomeResult(boolean show) {
        showHomeResult = show;
    }

    public void loadInterstitial(Context context, final int adKeyRes, boolean reload) {
        if (!reload && (loaders.containsKey(adKeyRes) || interstitials.containsKey(adKeyRes))) {
            return;
        }
        Context app = context.getApplicationContext();
        CacheManagerWrapper loader = new CacheManagerWrapper(context, app.getString(R.string.amber_ad_app_id),
                AdIdResolver.resolve(app.getString(adKeyRes), app), new AdListener() {
            @Override
            public void onAdLoaded(BaseInterstitial interstitial) {
                interstitials.put(adKeyRes, interstitial);
            }

            @Override
            public void onError(String msg) {
                loaders.remove(adKeyRes);
            }

            @Override
            public void onAdImpression(BaseInterstitial interstitial) {
            }

            @Override
            public void onAdClicked(BaseInterstitial interstitial) {
            }

            @Override
            public void onAdClosed(BaseInterstitial interstitial) {
                EventBus.getDefault().post(new AdEvent("close"));
                // Flows that wait on the interstitial go on: the boost pages (after the scan in
                // skip-ads mode, else to the result) and the install analysis.
                EventBus.getDefault().post(new ResultReadyEvent());
                EventBus.getDefault().post(new ScanDoneEvent());
            }
        });
        CacheManagerWrapper old = loaders.put(adKeyRes, loader);
        if (old != null) {
            old.cancel();
        }
        loader.requestAd();
    }

    public boolean isInterstitialReady(int adKeyRes) {
        BaseInterstitial ad = interstitials.get(adKeyRes);
        return ad != null && ad.isReady();
    }

    public boolean isInterstitialReady(int adKeyRes, boolean reload) {
        return isInterstitialReady(adKeyRes);
    }

    /**
     * Shows the held interstitial of the placement while ads are on; it is used once.
     */
    public boolean showInterstitial(Activity activity, int adKeyRes) {
        if (!isInterstitialEnabled() || !isInterstitialReady(adKeyRes)) {
            return false;
        }
        BaseInterstitial ad = interstitials.remove(adKeyRes);
        loaders.remove(adKeyRes);
        ad.show(activity);
        return true;
    }

    public boolean showInterstitial(Activity activity, int adKeyRes, boolean reload) {
        boolean shown = showInterstitial(activity, adKeyRes);
        if (reload) {
            loadInterstitial(activity, adKeyRes, true);
        }
        return shown;
    }

    /**
     * Loads a native ad of the placement into the given layout, whose ad_media, ad_icon, ad_title,
     * ad_desc, ad_options and ad_cta views hold the ad's assets.
     */
    public void loadNativeAd(Context context, final int adKeyRes, boolean reload, int layoutRes) {
        if (!reload && (nativeLoaders.containsKey(adKeyRes) || nativeAds.containsKey(adKeyRes))) {
            return;
        }
        Context app = context.getApplicationContext();
        SpaceManagerWrapper loader = new SpaceManagerWrapper(context, app.getString(R.string.amber_ad_app_id),
                AdIdResolver.resolve(app.getString(adKeyRes), app), new NativeAdViewConfig.Builder(layoutRes)
                        .mainImageId(R.id.ad_media).iconImageId(R.id.ad_icon).titleId(R.id.ad_title).descId(R.id.ad_desc)
                        .adOptionsViewId(R.id.ad_options).callToActionId(R.id.ad_cta).build(),
                new SpaceControllerConfig(new ExtAdListener() {
                    @Override
                    public void onError(String msg) {
                        nativeLoaders.remove(adKeyRes);
                    }

                    @Override
                    public void onAdLoaded(AdInstanceController ad) {
                        nativeAds.put(adKeyRes, ad);
                    }
                }), 0);
        nativeLoaders.put(adKeyRes, loader);
        loader.requestAd();
    }

    public void loadNativeAd(Context context, int adKeyRes, boolean reload) {
        loadNativeAd(context, adKeyRes, reload, R.layout.ad_layout_home_native);
    }

    public void loadNative(Context context, int adKeyRes, boolean reload) {
        loadNativeAd(context, adKeyRes, reload);
    }

    public void loadHomeNative(Context context, int adKeyRes, boolean reload, boolean home) {
        loadNativeAd(context, adKeyRes, reload);
    }

    /**
     * Prepares the placement's native ad for the screen that comes next.
     */
    public void showAd(Activity activity, int adKeyRes, boolean reload, boolean home) {
        loadHomeNative(activity, adKeyRes, reload, home);
    }

    /**
     * The view of the placement's loaded native ad, or null; the ad is handed out once.
     */
    public View getNativeAd(Context context, int adKeyRes, boolean reload) {
        AdInstanceController ad = isNativeEnabled() ? nativeAds.remove(adKeyRes) : null;
        nativeLoaders.remove(adKeyRes);
        if (reload) {
            loadNativeAd(context, adKeyRes, true);
        }
        return ad == null ? null : ad.inflateView(null);
    }
}
