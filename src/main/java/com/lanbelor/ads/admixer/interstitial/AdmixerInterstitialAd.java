/*
 * Interstitial ad driven by an SDK InterstitialAd built in the constructor. loadAd reports the
 * start, passes the controller's eCPM and starts the request. The SDK listener then forwards the
 * first load outcome, plus shown, closed and click events, to the load listener, the interaction
 * listener and the impression tracker. On success the price goes to this ad and to the owning
 * AdmixerAd before this ad's load listener is told. Showing and readiness are left to the SDK
 * object.
 */
package com.lanbelor.ads.admixer.interstitial;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.sdk.api.InterstitialAd;
import com.sdk.api.InterstitialAdListener;
import com.lanbelor.ads.admixer.AdmixerAd;
import com.lanbelor.ads.callback.EventCallback;
import com.lanbelor.ads.core.ad.AbstractAd;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.interstitial.ResumeAwareInterstitial;
import com.lanbelor.ads.callback2.AdLoadListener;
import com.lanbelor.ads.impression.AdInstance;
import com.lanbelor.ads.impression.ImpressionTracker;

public class AdmixerInterstitialAd extends ResumeAwareInterstitial implements EventCallback, AdInstance {

	private InterstitialAd interstitialAd;

	public AdmixerInterstitialAd(@NonNull Context context, @NonNull AdController adController) {
		super(context, adController);
		initInterstitialAd();
	}

	/**
	 * The owner must be an AdmixerAd or the cast throws. The ad is added as an owner before
	 * listeners run. Null listeners are skipped.
	 */
	private void notifyLoaded() {
		setPrice(interstitialAd.getPrice());
		AdmixerAd admixerAd = (AdmixerAd) getController();
		admixerAd.setPrice(interstitialAd.getPrice());
		admixerAd.addOwner(this);
		for (AdLoadListener listener : admixerAd.getListeners()) {
			if (listener != null) {
				listener.onLoaded(admixerAd);
			}
		}
	}

	@Override
	public ImpressionTracker getImpressionTracker() {
		return impressionTracker;
	}

	@Override
	public void onEvent() {
		// The field is not marked non-null, so a prepare event is skipped when no SDK object
		// exists.
		if (interstitialAd != null) {
			interstitialAd.prepareLoad();
		}
	}

	@Override
	protected void release() {
	}

	@Override
	public void show(@NonNull Activity activity) {
		// The SDK shows the ad itself; the activity argument is not used.
		interstitialAd.showAd();
	}

	public void loadAd() {
		loadListener.onAdLoadStarted(this);
		// The eCPM is set before loadAd so that this request carries it.
		interstitialAd.setPrefabEcpm(getController().getEcpm());
		interstitialAd.loadAd();
	}

	protected void initInterstitialAd() {
		interstitialAd = new InterstitialAd(AbstractAd.getAppContext(), getPlacementId());
		interstitialAd.setRequestMode(2);
		interstitialAd.setBannerNeedPrepareView(false);
		interstitialAd.setInterstitialAdListener(new InterstitialAdListener() {
			@Override
			public void onAdLoaded() {
				// The loaded flag is shared with onAdLoadFailed, so whichever callback runs first
				// wins and the other is dropped.
				if (loaded) {
					return;
				}
				loaded = true;
				// No view is set here; only the price and the owner notification happen before the
				// load listener runs.
				notifyLoaded();
				loadListener.onAdLoaded(AdmixerInterstitialAd.this);
			}

			@Override
			public void onAdLoadFailed(int errorCode) {
				if (loaded) {
					return;
				}
				loaded = true;
				loadListener.onAdLoadFailed(AdmixerInterstitialAd.this, AdError2.create(AdmixerInterstitialAd.this, errorCode, String.valueOf(errorCode)));

			}

			@Override
			public void onAdDisplayed() {
				// A display both reports the ad as shown and records the impression.
				mInteractionListener.onAdShown(AdmixerInterstitialAd.this);
				impressionTracker.trackImpression();
			}

			@Override
			public void onAdDismissed() {
				mInteractionListener.onAdClosed(AdmixerInterstitialAd.this);
			}

			@Override
			public void onAdClicked() {
				mInteractionListener.onAdClicked(AdmixerInterstitialAd.this);
				impressionTracker.trackClick();
			}
		});
	}

	@Override
	public boolean isReady() {
		return interstitialAd.isReady();
	}
}
