// Stand-in for the AppLovin SDK (not served by any registry here): a plain replacement with no network.
package com.applovin.adview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinAdSize;

/** A banner: a loaded ad shows as a solid placeholder with its text; shown once attached, a tap is a click. */
public class AppLovinAdView extends FrameLayout {
    private final AppLovinAdSize size;
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdClickListener clickListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAd ad;

    public AppLovinAdView(AppLovinAdSize size, Context context) {
        super(context);
        this.size = size;
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        this.loadListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        this.clickListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        this.displayListener = listener;
    }

    public void loadNextAd() {
        AppLovinAdService.deliver(true, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd received) {
                ad = received;
                removeAllViews();
                // This stub shows a solid text placeholder with the requested size instead of an
                // ad, whereas the AppLovin SDK fetches an ad over the network and renders its
                // creative in the view.
                TextView text = new TextView(getContext());
                text.setText("AppLovin ad " + size.getWidth() + "x" + size.getHeight());
                text.setTextColor(Color.WHITE);
                text.setBackgroundColor(0xFF00A2E8);
                text.setGravity(Gravity.CENTER);
                addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                setOnClickListener(v -> {
                    if (clickListener != null) {
                        clickListener.adClicked(ad);
                    }
                });
                if (loadListener != null) {
                    loadListener.adReceived(received);
                }
                if (isAttachedToWindow() && displayListener != null) {
                    displayListener.adDisplayed(ad);
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (loadListener != null) {
                    loadListener.failedToReceiveAd(errorCode);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ad != null && displayListener != null) {
            displayListener.adDisplayed(ad);
        }
    }

    public void destroy() {
        removeAllViews();
        ad = null;
        loadListener = null;
        clickListener = null;
        displayListener = null;
    }
}
