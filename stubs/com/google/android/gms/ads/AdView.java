// Stand-in for the Google Mobile Ads SDK (not served by any registry here): a plain replacement with no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A banner: once loaded it shows a solid placeholder with the ad's text, reports its impression once attached and a tap as a click. */
public class AdView extends FrameLayout {
    private String adUnitId;
    /**
     * This stub defaults to BANNER, while the real AdView has no default size and makes loadAd
     * throw if no size was set.
     */
    private AdSize adSize = AdSize.BANNER;
    private AdListener adListener;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        StubFullScreenAd.MAIN.post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_INVALID_REQUEST,
                            "Invalid ad unit id", "com.google.android.gms.ads"));
                }
                return;
            }
            loaded = true;
            removeAllViews();
            TextView text = new TextView(getContext());
            text.setText("AdMob ad " + adUnitId);
            text.setTextColor(Color.WHITE);
            text.setBackgroundColor(0xFF1A73E8);
            text.setGravity(Gravity.CENTER);
            addView(text, new LayoutParams(adSize.getWidthInPixels(getContext()), adSize.getHeightInPixels(getContext())));
            setOnClickListener(v -> {
                if (adListener != null) {
                    adListener.onAdClicked();
                    adListener.onAdOpened();
                }
            });
            if (adListener != null) {
                adListener.onAdLoaded();
                if (isAttachedToWindow()) {
                    adListener.onAdImpression();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && adListener != null) {
            adListener.onAdImpression();
        }
    }

    /**
     * Empty in this stub; the real AdView pauses the ad's processing and refresh here, and resume
     * restarts them.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        loaded = false;
        removeAllViews();
        adListener = null;
    }
}
