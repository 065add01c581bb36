/*
 * Helpers for the AdMob ads: adaptive banner sizing from the screen width, reporting of paid ad
 * values, and building ad requests with optional non-personalized and content-url settings. Every
 * method is static and holds no state.
 */
package com.lanbelor.ads.admob;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.admob.analytics.AdEventTracker;
import com.lanbelor.ads.admob.analytics.AdValueTracker;
import com.lanbelor.ads.core.ad.AbstractAd;
import com.lanbelor.ads.weight.ContentRequest;
import com.lanbelor.ads.utils.AdLogger;

import java.util.HashMap;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class AdmobUtils {

	/**
	 * 获取用于 AdMob 横幅广告的自适应广告尺寸
	 */
	public static AdSize getAdaptiveBannerSize(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		// Falls back to the resource display metrics when no window manager is available.
		if (windowManager != null) {
			Display display = windowManager.getDefaultDisplay();
			display.getMetrics(metrics);
		} else {
			metrics = context.getResources().getDisplayMetrics();
		}
		float adWidthPixels = metrics.widthPixels;
		float density = metrics.density;
		// The pixel width is converted to dp and truncated; 1080 px at density 2.625 gives 411.
		int adWidth = (int) (adWidthPixels / density);
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
	}

	@SuppressLint("MissingPermission")
	public static void reportAdValue(@NonNull AbstractAd ad, AdValue adValue) {
		// A null value is dropped before any tracker sees it.
		if (adValue == null) {
			return;
		}
		AdValueTracker.getInstance().report(adValue);
		HashMap<String, String> params = new HashMap<>();
		// ad_style is an empty string when the controller has no ad data.
		params.put("ad_style", ad.getController().mAdData == null ? "" : String.valueOf(ad.getController().mAdData.getAdStyle()));
		params.put("ad_platform", String.valueOf(ad.getPlatformId()));
		params.put("ad_amber_app_id", ad.getAdConfig().amberAppId);
		params.put("ad_unit_id", ad.getAmberPlacementId());
		params.put("ad_placement_id", ad.getPlacementId());
		params.put("ad_step", String.valueOf(ad.getStep()));
		params.put("ad_load_method", ad.getAdConfig().originLoadMethod);

		String eventName = "admob_value_pingback";
		long valueMicros = adValue.getValueMicros();
		String currencyCode = adValue.getCurrencyCode();
		int precisionType = adValue.getPrecisionType();
		// The value is sent in micros, with its currency and precision, alongside the ad
		// parameters built above.
		AdEventTracker.sendValueEventWithParams(eventName, valueMicros, currencyCode, params, precisionType, true);
	}

	public static AdRequest buildAdRequest(boolean allowed, @Nullable ContentRequest contentRequest) {
		AdRequest.Builder builder = new AdRequest.Builder();

		// The "npa" extra with value "1" is attached only when allowed is false.
		if (!allowed) {
			Bundle bundle = new Bundle();
			bundle.putString("npa", "1");
			builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
		}

		// Content urls are attached only in test-ad mode; otherwise the request carries at most
		// the npa extra.
		if (AmberAdSdk.getInstance().isTestAd() && contentRequest != null) {
			List<String> contentUrls = contentRequest.getContentUrls();
			if (contentUrls != null) {
				int size = contentUrls.size();
				if (size > 0) {
					if (size == 1) {
						AdLogger.debug("setContentUrl : " + contentUrls.get(0));
						builder.setContentUrl(contentUrls.get(0));
					} else {
						// With more than one url, at most the first four go as neighboring urls;
						// for six urls, indices 0 to 3 are sent.
						int i = Math.min(size, 4);
						List<String> subList = contentUrls.subList(0, i);
						AdLogger.debug("setNeighboringContentUrls : " + subList);
						builder.setNeighboringContentUrls(subList);
					}
				}
			}
		}

		return builder.build();
	}
}
