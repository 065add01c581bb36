/*
 * Wraps a VideoCardAd built in the constructor as a banner-style ad. loadAd reports the start,
 * hands the controller's eCPM to the SDK and passes a new load listener. On the first success it
 * keeps the returned view, pushes the SDK price to itself and to the owning AdmixerAd, then tells
 * its own load listener. Clicks arrive through the learn-more callback and impressions through
 * onImpression, and both are forwarded to the impression tracker.
 */
package com.lanbelor.ads.admixer.banner;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.sdk.api.VideoCardAd;
import com.lanbelor.ads.admixer.AdmixerAd;
import com.lanbelor.ads.banner.base.BaseBannerAd;
import com.lanbelor.ads.core.ad.AbstractAd;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.callback2.AdLoadListener;
import com.lanbelor.ads.impression.AdInstance;
import com.lanbelor.ads.impression.ImpressionTracker;

public class AdmixerVideoCardAd extends BaseBannerAd implements AdInstance {

    @NonNull
    private VideoCardAd videoCardAd;

    public AdmixerVideoCardAd(@NonNull Context context, @NonNull AdController adController) {
        super(context, adController);
        // Runs in the constructor, so videoCardAd is set before loadAd or release can reach it.
        initVideoCardAd();
    }

    /**
     * The owner must be an AdmixerAd or the cast throws. The ad is added as an owner before
     * listeners run. Null listeners are skipped.
     */
    private void notifyLoaded() {
        setPrice(videoCardAd.getPrice());
        AdmixerAd admixerAd = (AdmixerAd) getController();
        admixerAd.setPrice(videoCardAd.getPrice());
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
    protected void release() {
        videoCardAd.destroy();
    }

    /**
     * Every call passes a fresh load listener and clears the shared loaded flag, which then lets
     * only the first success or failure of that load through.
     */
    public void loadAd() {
        loaded = false;
        loadListener.onAdLoadStarted(this);
        // Set before load so that this request carries the controller's current bidding eCPM.
        videoCardAd.setPrefabEcpm(getController().getEcpm());
        videoCardAd.load(new VideoCardAd.VideoCardAdLoadListener() {
            @Override
            public void onLoadSuccess(View adView, int width, int height) {
                // A success after a failure, or a second success, of the same load is ignored.
                if (loaded) {
                    return;
                }
                loaded = true;
                setAdView(adView);
                // The owning AdmixerAd and its listeners hear of the load before this ad's own
                // load listener does.
                notifyLoaded();
                loadListener.onAdLoaded(AdmixerVideoCardAd.this);
            }

            @Override
            public void onFailed(int code) {
                if (loaded) {
                    return;
                }
                loaded = true;
                // The raw SDK code serves as both the error code and, as text, the message; for
                // code 3 the message is "3".
                loadListener.onAdLoadFailed(AdmixerVideoCardAd.this, AdError2.create(AdmixerVideoCardAd.this, code, String.valueOf(code)));
            }
        });
    }

    protected void initVideoCardAd() {
        videoCardAd = new VideoCardAd(AbstractAd.getAppContext(), getPlacementId(), new VideoCardAd.BrandVideoCardAdListener() {
            @Override
            public void onSkip() {
            }

            @Override
            public void onLearnMore(String url) {
                // A learn-more tap counts as a click; the url argument is not used.
                mInteractionListener.onAdClicked(AdmixerVideoCardAd.this);
                impressionTracker.trackClick();
            }

            @Override
            public void onReplay() {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onKeyPercentProgress(float percent) {
            }

            @Override
            public void onImpression() {
                impressionTracker.trackImpression();
            }
        });
        // These settings run in the constructor, after the SDK object is built and before any load
        // request.
        videoCardAd.setRequestMode(2);
        videoCardAd.setHorizontalVideoForbidden(false);
        videoCardAd.setShowLearnMoreButton(true);
        videoCardAd.setShowSkipButton(false);
        videoCardAd.setVideoScaleType(1);
    }

}
