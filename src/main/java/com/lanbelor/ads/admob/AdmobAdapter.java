/*
 * Registers AdMob as an ad platform: it builds an AdmobAdLoader controller for each config,
 * initializes the Mobile Ads SDK and reports its name, key and version code. In test-ad mode the
 * config is first rebuilt with fixed extras for types 1 to 4.
 */
package com.lanbelor.ads.admob;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.config.GlobalConfig;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.BaseAdPlatform;
import com.lanbelor.ads.config.BannerAdConfig;
import com.lanbelor.ads.config.BaseAdConfig;
import com.lanbelor.ads.config.ExtendedAdConfig;
import com.lanbelor.ads.config.IndexedAdConfig;
import com.lanbelor.ads.config.RewardedAdConfig;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.core.manager.AdManager;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.exception.AdException;
import com.lanbelor.ads.utils.VersionUtils;

public class AdmobAdapter extends BaseAdPlatform{

	public AdmobAdapter() {
		Context appContext = GlobalConfig.getInstance().getGlobalContext();
		// Computed once, from the global context, and stored in the platform extras as the
		// adaptive banner height in pixels.
		int adaptiveBannerHeightInPixels = AdmobUtils.getAdaptiveBannerSize(appContext).getHeightInPixels(appContext);
		getExtras().putInt("key_admob_adaptive_ad_size_height", adaptiveBannerHeightInPixels);
	}

	@Override
	public String getPlatformName() {
		return "admob";
	}

	@Override
	protected AdController buildAdapter(@NonNull AdManager adManager, @NonNull BaseAdConfig adConfig) {
		if (AmberAdSdk.getInstance().isTestAd()) {
			// Only types 1 to 4 are rebuilt; any other type keeps the original config.
			switch (adConfig.type) {
				case 1: {
					adConfig = BannerAdConfig
							.toBuilder(adConfig)
							.setExtraA("cmAibiV")
							.setExtraB("cmAibiV")
							.build();
					break;
				}
				case 2: {
					adConfig = IndexedAdConfig
							.toBuilder(adConfig)
							.setExtraA("cmAibiV")
							.setExtraB("cmAibiV")
							.build();
					break;
				}
				case 3: {
					adConfig = ExtendedAdConfig
							.toBuilder(adConfig)
							.setExtraA("cmAibiV")
							.setExtraB("cmAibiV")
							.build();
					break;
				}
				case 4: {
					adConfig = RewardedAdConfig
							.toBuilder(adConfig)
							.setExtraA("cmAibiV")
							.setExtraB("cmAibiV")
							.build();
					break;
				}
			}
		}
		try {
			return new AdmobAdLoader(adManager, adConfig);
		} catch (AdException e) {
			return null;
		}
	}

	@Override
	public int getKey() {
		return 50002;
	}

	@Override
	public int getVersionCode() {
		return VersionUtils.readVersionCode("LIB_AD_ADMOB_VERSION_CODE");
	}

	@Override
	protected void performInit(@Nullable Context context, @Nullable String appId) {
		try {
			// Success is reported from the completion callback whatever the status holds; only an
			// exception thrown synchronously by initialize leads to failure.
			MobileAds.initialize(context, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus) {
					notifyInitSuccess();
				}
			});
		} catch (Exception e) {
			notifyInitFailure(AdError2.createMessageOnly("Init Exception"));
		}
	}

}
