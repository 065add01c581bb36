/*
 * Wraps an AppLovin MAX banner view in the app's banner ad type. The constructor builds the
 * MaxAdView for this placement and wires it up, loadAd starts a request, and the view's listener
 * turns SDK callbacks into the app's load, impression and click notifications. On the first
 * successful load, the container is handed to the base class as the view to display. Revenue is
 * then recorded on this ad and on the owning controller, and each of that controller's listeners
 * is told it loaded. The controller must be both an ApplovinController and a CpmCallback, since it
 * is cast to each without a check.
 */
package com.lanbelor.ads.applovin.banner;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.lanbelor.ads.applovin.ApplovinController;
import com.lanbelor.ads.banner.base.BaseBannerAd;
import com.lanbelor.ads.callback2.AdLoadListener;
import com.lanbelor.ads.callback2.CpmCallback;
import com.lanbelor.ads.core.ad.AbstractAd;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.impression.AdInstance;
import com.lanbelor.ads.impression.ImpressionTracker;
import com.lanbelor.ads.utils.AdLogger;

public final class MaxBannerAd extends BaseBannerAd implements AdInstance {
    /**
     * The container is built with the application context, not the activity, and holds adView for
     * the rest of this object's life.
     */
    private final FrameLayout adContainer = new FrameLayout(AbstractAd.getAppContext());
    private final MaxAdView adView;

    public MaxBannerAd(Activity activity, AdController ownerController) {
        super(activity, ownerController);
        // ad type 1003 is shown as a medium rectangle
        this.adView = new MaxAdView(getPlacementId(),
                bannerType == 1003 ? MaxAdFormat.MREC : MaxAdFormat.BANNER,
                activity);

        // setupAdView reads adView, so it has to run after the assignment above.
        setupAdView();
    }

    @Override
    public ImpressionTracker getImpressionTracker() {
        return impressionTracker;
    }

    @Override
    protected void release() {
        adView.destroy();
    }

    public void loadAd() {
        // The start is reported first, and then the SDK view is asked to fetch; the outcome
        // arrives through the listener set in setupAdView.
        loadListener.onAdLoadStarted(this);
        adView.loadAd();
    }

    private void reportRevenue(MaxAd ad) {
        // The ad's revenue is scaled by 1000 (for example, 0.0025 becomes 2.5), and a null ad
        // gives -1 instead.
        double revenue = ad != null ? ad.getRevenue() * 1000 : -1;
        setPrice(revenue);
        // report event
        ApplovinController applovinController = (ApplovinController) getController();
        applovinController.setPrice(revenue);
        applovinController.reportAdEvent(this);
        // loaded event
        for (AdLoadListener l : applovinController.getListeners()) {
            // Null entries in the controller's listener list are skipped, not called.
            if (l != null) l.onLoaded(applovinController);
        }
    }

    protected void setupAdView() {
        if (bannerType == 1003) {
            // A fixed 300 by 250 dp size is converted to pixels for the current screen density.
            adView.setLayoutParams(new FrameLayout.LayoutParams(AppLovinSdkUtils.dpToPx(AbstractAd.getAppContext(), 300), AppLovinSdkUtils.dpToPx(AbstractAd.getAppContext(), 250)));

        } else {
            // Every other type fills the parent's width at a 50 dp height.
            adView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppLovinSdkUtils.dpToPx(AbstractAd.getAppContext(), 50)));
        }
        adContainer.addView(adView);

        // Set the listener
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                // loaded serves as a one-shot flag here, so only the first load outcome is
                // handled and later loads on this view are ignored.
                if (loaded) return;
                // onAdLoadFailed sets the same flag, so whichever outcome arrives first is the
                // only one handled.
                loaded = true;

                // show ad
                setAdView(adContainer);
                // Revenue and the controller's listeners are handled before this ad's own load
                // listener hears of the load.
                reportRevenue(ad);
                loadListener.onAdLoaded(MaxBannerAd.this);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (loaded) return;
                loaded = true;

                loadListener.onAdLoadFailed(MaxBannerAd.this, AdError2.create(MaxBannerAd.this, error.getCode(), error.getMessage()));
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                // The impression is counted when the SDK displays the banner, not when it loads.
                impressionTracker.trackImpression();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                mInteractionListener.onAdClicked(MaxBannerAd.this);
                // The interaction listener hears of the click before the tracker records it.
                impressionTracker.trackClick();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            }
        });

        // cpm
        Number controllerCpm = ((CpmCallback) getController()).getCpm();
        // With no CPM from the controller, no extra parameter is set and requests go out without
        // it.
        if (controllerCpm != null) {
            double cpm = controllerCpm.doubleValue();
            // The CPM is sent as its decimal text, so 1.5 becomes "1.5".
            adView.setExtraParameter("jC7Fp", String.valueOf(cpm));

            AdLogger.log(String.format("ApplovinDynamicBid---> BannerAd set eCPM: %f", cpm));
        }
    }
}
