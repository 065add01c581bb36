/*
 * Controller that picks an AdMob ad class from the configured type and starts one load per call.
 * Each loadAd creates a new ad object bound to this controller, so its results flow back through
 * this controller.
 */
package com.lanbelor.ads.admob;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanbelor.ads.admob.appopen.AdMobAppOpenAd;
import com.lanbelor.ads.admob.banner.AdMobBannerAd;
import com.lanbelor.ads.admob.interstitial.AdMobInterstitialAd;
import com.lanbelor.ads.admob.rewarded.AdMobRewardedAd;
import com.lanbelor.ads.admob.standard.AdMobStandardAppOpenAd;
import com.lanbelor.ads.cache2.CacheManagerConfig;
import com.lanbelor.ads.config.BaseAdConfig;
import com.lanbelor.ads.controller.ConfiguredAdController;
import com.lanbelor.ads.weight.BasicContentRequest;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.exception.AdException;
import com.lanbelor.ads.constant.AdPlatformNames;
import com.lanbelor.ads.constant.AdTypeNames;
import com.lanbelor.ads.utils.AdLogger;

public class AdmobAdLoader extends ConfiguredAdController{

	protected AdmobAdLoader(@NonNull CacheManagerConfig managerConfig, @NonNull BaseAdConfig adConfig) throws AdException {
		super(managerConfig, adConfig);
	}

	@Override
	public void loadAd() {
		// TextUtils.isEmpty covers both a null and an empty id; either one fails the load at once
		// with a logged error.
		if (TextUtils.isEmpty(placementId)) {
			AdLogger.error(String.format("%s %s placementId is null.", AdTypeNames.nameOf(getAdTypeId()), AdPlatformNames.nameOf(getPlatformId())));
			renderer.onAdLoadFailed(this, AdError2.createWithDefaultCode(this, "placementId is null"));
			return;
		}
		switch (this.adConfig.type) {
			case 1: {
				new AdMobBannerAd(context, this).loadAd();
				break;
			}
			case 3: {
				// The loader must be a BasicContentRequest or null, or the cast throws
				// ClassCastException; null or content-free data selects the standard app-open ad.
				BasicContentRequest adData = (BasicContentRequest) this.adConfig.loader;
				if (adData == null || !adData.hasContent()) {
					new AdMobStandardAppOpenAd(context, this).loadAd();
				} else {
					new AdMobAppOpenAd(context, this).loadAd();
				}
				break;
			}
			case 2: {
				new AdMobInterstitialAd(context, this).loadAd();
				break;
			}
			case 4: {
				new AdMobRewardedAd(context, this).loadAd();
				break;
			}
			default: {
				// Unknown types fail with the type number in the message, e.g. type 7 gives "Don't
				// support AdTypeId:7.".
				renderer.onAdLoadFailed(this, AdError2.createWithDefaultCode(this, String.format("Don't support AdTypeId:%d.", this.adConfig.type)));
				break;
			}
		}
	}

}
