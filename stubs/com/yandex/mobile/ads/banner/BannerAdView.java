// Stand-in for Yandex Mobile Ads (not served by any registry here): a plain replacement with no network.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;

/** A banner: a loaded ad shows a solid placeholder with its text; impression once attached, a tap is a click. */
public class BannerAdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize = AdSize.BANNER_320x50;
    private BannerAdEventListener listener;
    private boolean loaded;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * The request is ignored and no network is used: in this stub any non-empty ad unit id loads a
     * placeholder text view on the main looper, whereas the real SDK fetches an ad from its
     * servers and can fail for other reasons.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                if (listener != null) {
                    listener.onAdFailedToLoad(new AdRequestError(AdRequestError.INVALID_REQUEST, "Ad unit id is empty"));
                }
                return;
            }
            loaded = true;
            removeAllViews();
            TextView text = new TextView(getContext());
            text.setText("Yandex ad " + adUnitId);
            text.setTextColor(Color.BLACK);
            text.setBackgroundColor(0xFFFFCC00);
            text.setGravity(Gravity.CENTER);
            float density = getResources().getDisplayMetrics().density;
            addView(text, new LayoutParams(Math.round(adSize.getWidth() * density), Math.round(adSize.getHeight() * density)));
            setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            });
            if (listener != null) {
                listener.onAdLoaded();
                if (isAttachedToWindow()) {
                    listener.onImpression();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && listener != null) {
            listener.onImpression();
        }
    }

    public void destroy() {
        removeAllViews();
        loaded = false;
        listener = null;
    }
}
