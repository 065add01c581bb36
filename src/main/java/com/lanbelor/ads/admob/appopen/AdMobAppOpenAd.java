/*
 * Wraps an AdMob app-open ad as a ResumeAwareInterstitial. loadAd records the privacy check in
 * stateHolder, builds a request from it and starts AppOpenAd.load with loadCallback. The first
 * load result reaches the owner's load listener; on success the ad gets fullScreenCallback
 * attached and is kept in appOpenAd. Later show events from that callback go to the interaction
 * listener, while show and isReady check stateHolder against the stored ad. Both callbacks are
 * built once in the constructor and reused by every load.
 */
package com.lanbelor.ads.admob.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.lanbelor.ads.admob.AdmobUtils;
import com.lanbelor.ads.admob.utils.AdStateHolder;
import com.lanbelor.ads.core.ad.AbstractAd;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.cache.AdInfo;
import com.lanbelor.ads.core.listener.AdLoadListener;
import com.lanbelor.ads.interstitial.ResumeAwareInterstitial;
import com.lanbelor.ads.impression.ImpressionTracker;
import com.lanbelor.ads.utils.AdLogger;
import com.lanbelor.ads.utils.privacy.PrivacyChecker;

public final class AdMobAppOpenAd extends ResumeAwareInterstitial {
    /**
     * Set only by a successful load callback and null until then.
     */
    private AppOpenAd appOpenAd;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private FullScreenContentCallback fullScreenCallback;
    /**
     * Stores the privacy result from loadAd. Both show and isReady go through it, so they depend
     * on the result of the last load.
     */
    private final AdStateHolder<AppOpenAd> stateHolder = new AdStateHolder<>(this);

    public AdMobAppOpenAd(Context context, AdController ownerController) {
        super(context, ownerController);
        // The callbacks must exist before loadAd, which hands loadCallback to AppOpenAd.load.
        createCallbacks();
    }

    // Static accessors used by the anonymous callbacks.
    public static final boolean isCallbackHandled(AdMobAppOpenAd ad) {
        // Returns the inherited loaded flag, which the load callback uses as the "first result
        // already handled" guard.
        return ad.loaded;
    }

    public static final ImpressionTracker getImpressionTracker(AdMobAppOpenAd ad) {
        return ad.impressionTracker;
    }

    public static final FullScreenContentCallback getFullScreenCallback(AdMobAppOpenAd ad) {
        return ad.fullScreenCallback;
    }

    public static final AbstractAd.InteractionListener getEventListener(AdMobAppOpenAd ad) {
        return ad.mInteractionListener;
    }

    public static final AdLoadListener<AdInfo> getOwnerCallback(AdMobAppOpenAd ad) {
        return ad.loadListener;
    }

    /**
     * Callers in this class only ever pass true, so nothing here resets the guard.
     */
    public static final void setCallbackHandled(AdMobAppOpenAd ad, boolean handled) {
        ad.loaded = handled;
    }

    public static final void setAppOpenAd(AdMobAppOpenAd ad, AppOpenAd appOpenAd) {
        ad.appOpenAd = appOpenAd;
    }

    @Override
    public void show(Activity activity) {
        // When the policy branch runs but appOpenAd is still null, nothing is shown and no
        // listener is told. The policy fallback reports a show failure with code -1.
        this.stateHolder.showIfPolicyMatches(() -> {
            if (this.appOpenAd != null) {
                this.appOpenAd.show(activity);
            }
        }, () -> this.mInteractionListener.onAdShowFailed(this, AdError2.create(this, -1, "No Match Privacy Policy")));
    }

    public void loadAd() {
        AdLogger.info("AdMobOpenAdloadAd");
        // The same privacy result is stored for later show and isReady decisions and passed into
        // the request, so both agree with this load.
        boolean allowed = PrivacyChecker.isAllowed(AbstractAd.getAppContext());
        this.stateHolder.updatePolicy(allowed);
        AdRequest request = AdmobUtils.buildAdRequest(allowed, mAdConfig.loader);
        // The owner hears that the load started before the SDK call, and the result arrives later
        // through loadCallback.
        this.loadListener.onAdLoadStarted(this);
        AppOpenAd.load(AbstractAd.getAppContext(), getPlacementId(), request, this.loadCallback);
    }

    protected void createCallbacks() {
        this.loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // loaded lets only the first load result reach the owner. Once the flag
                // is set, later success or failure callbacks are dropped until something clears
                // it.
                if (!AdMobAppOpenAd.isCallbackHandled(AdMobAppOpenAd.this)) {
                    AdMobAppOpenAd.setCallbackHandled(AdMobAppOpenAd.this, true);
                    AdMobAppOpenAd.getOwnerCallback(AdMobAppOpenAd.this).onAdLoadFailed(AdMobAppOpenAd.this, AdError2.create(AdMobAppOpenAd.this, error.getCode(), error.getMessage()));
                }
            }

            @Override
            public void onAdLoaded(AppOpenAd ad) {
                if (!AdMobAppOpenAd.isCallbackHandled(AdMobAppOpenAd.this)) {
                    AdMobAppOpenAd.setCallbackHandled(AdMobAppOpenAd.this, true);
                    // The content callback is attached before the ad is stored and the owner
                    // notified, so a show started from the owner's onAdLoaded already reports its
                    // events.
                    ad.setFullScreenContentCallback(AdMobAppOpenAd.getFullScreenCallback(AdMobAppOpenAd.this));
                    AdMobAppOpenAd.setAppOpenAd(AdMobAppOpenAd.this, ad);
                    AdMobAppOpenAd.getOwnerCallback(AdMobAppOpenAd.this).onAdLoaded(AdMobAppOpenAd.this);
                }
            }
        };
        this.fullScreenCallback = new FullScreenContentCallback() {
            @Override // com.google.android.gms.ads.FullScreenContentCallback
            public void onAdClicked() {
                AdMobAppOpenAd.getEventListener(AdMobAppOpenAd.this).onAdClicked(AdMobAppOpenAd.this);
            }

            @Override // com.google.android.gms.ads.FullScreenContentCallback
            public void onAdDismissedFullScreenContent() {
                AdMobAppOpenAd.getEventListener(AdMobAppOpenAd.this).onAdClosed(AdMobAppOpenAd.this);
            }

            @Override // com.google.android.gms.ads.FullScreenContentCallback
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // SDK show failures are wrapped with the SDK's own code and message.
                AdMobAppOpenAd.getEventListener(AdMobAppOpenAd.this).onAdShowFailed(AdMobAppOpenAd.this, AdError2.create(AdMobAppOpenAd.this, adError.getCode(), adError.getMessage()));
            }

            @Override // com.google.android.gms.ads.FullScreenContentCallback
            public void onAdImpression() {
                // An impression, not onAdShowedFullScreenContent, is what reports onAdShown and
                // counts the impression.
                AdMobAppOpenAd.getEventListener(AdMobAppOpenAd.this).onAdShown(AdMobAppOpenAd.this);
                AdMobAppOpenAd.getImpressionTracker(AdMobAppOpenAd.this).trackImpression();
            }

            @Override // com.google.android.gms.ads.FullScreenContentCallback
            public void onAdShowedFullScreenContent() {
            }
        };
    }

    @Override
    public boolean isReady() {
        // Before any successful load appOpenAd is null, and the result is left to stateHolder.
        return this.stateHolder.isReady(this.appOpenAd);
    }
}
