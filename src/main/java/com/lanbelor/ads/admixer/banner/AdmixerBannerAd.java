package com.lanbelor.ads.admixer.banner;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sdk.api.BannerView;
import com.lanbelor.ads.admixer.AdmixerAd;
import com.lanbelor.ads.banner.base.BaseBannerAd;
import com.lanbelor.ads.callback.EventCallback;
import com.lanbelor.ads.core.ad.AbstractAd;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.callback2.AdLoadListener;
import com.lanbelor.ads.impression.AdInstance;
import com.lanbelor.ads.impression.ImpressionTracker;

/**
 * Banner ad backed by a BannerView created in the constructor. On load it reports its price to its
 * own load listener and to the AdmixerAd that owns it.
 */
public class AdmixerBannerAd extends BaseBannerAd implements EventCallback, AdInstance {

    @NonNull
    private BannerView bannerView;

    public AdmixerBannerAd(@NonNull Context context, @NonNull AdController adController) {
        super(context, adController);
        initBannerView();
    }

    /**
     * The owner must be an AdmixerAd or the cast throws ClassCastException. The ad is
     * registered as an owner before the AdmixerAd's listeners hear of it. Null listeners are
     * skipped.
     */
    private void notifyLoaded() {
        setPrice(bannerView.getPrice());
        AdmixerAd admixerAd = (AdmixerAd) getController();
        admixerAd.setPrice(bannerView.getPrice());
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
        bannerView.prepareLoad();
    }

    @Override
    protected void release() {
        bannerView.destroy();
    }

    public void loadAd() {
        // onStart is reported before the request. The bidding eCPM is set before loadAd so that
        // this request carries it. A retry clears the flag, so its own outcome is reported.
        loaded = false;
        loadListener.onAdLoadStarted(this);
        bannerView.setPrefabEcpm(getController().getEcpm());
        bannerView.loadAd();
    }

    protected void initBannerView() {
        bannerView = new BannerView(AbstractAd.getAppContext());
        bannerView.setRequestMode(2);
        bannerView.setNeedPrepareView(false);
        bannerView.setPosId(getPlacementId());
        bannerView.setBannerAdListener(new BannerView.BannerListener() {
            @Override
            public void onBannerLoaded(BannerView admixerBanner, int adState) {
                // The loaded flag is shared with onBannerFailed, so only the first outcome of a
                // load is reported and later callbacks are dropped.
                if (loaded) {
                    return;
                }
                loaded = true;
                // The view is set before any listener is told the ad has loaded.
                setAdView(admixerBanner);
                notifyLoaded();
                loadListener.onAdLoaded(AdmixerBannerAd.this);
            }

            @Override
            public void onBannerClicked(BannerView admixerBanner) {
                mInteractionListener.onAdClicked(AdmixerBannerAd.this);
                impressionTracker.trackClick();
            }

            @Override
            public void onBannerFailed(BannerView admixerBanner, int code) {
                if (loaded) {
                    return;
                }
                loaded = true;
                loadListener.onAdLoadFailed(AdmixerBannerAd.this, AdError2.create(AdmixerBannerAd.this, code, String.valueOf(code)));
            }

            @Override
            public void onBannerImpression(BannerView admixerBanner) {
                impressionTracker.trackImpression();
            }

            @Override
            public void onBannerPrepared(BannerView admixerBanner) {
            }
        });
    }

}
