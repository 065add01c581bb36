// Stand-in for the AppLovin MAX SDK (not served by any registry here): a plain replacement with no network.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;

/** A MAX banner or MREC: a loaded ad shows a solid placeholder with its text; displayed once attached. */
public class MaxAdView extends FrameLayout {
    private final StubMaxAd.Unit unit;
    private StubMaxAd shown;

    public MaxAdView(String adUnitId, MaxAdFormat format, Activity activity) {
        super(activity);
        unit = new StubMaxAd.Unit(adUnitId, format);
    }

    public void setListener(MaxAdViewAdListener listener) {
        unit.listener = listener;
    }

    public void setExtraParameter(String key, String value) {
        unit.extraParameters.put(key, value);
    }

    public void loadAd() {
        unit.load(() -> {
            shown = unit.loaded;
            removeAllViews();
            // A text placeholder naming the format and unit id stands in for the ad; the MAX SDK
            // instead renders the creative loaded from its mediated networks.
            TextView text = new TextView(getContext());
            text.setText("AppLovin MAX " + unit.format.getLabel() + " " + unit.adUnitId);
            text.setTextColor(Color.WHITE);
            text.setBackgroundColor(0xFF00A2E8);
            text.setGravity(Gravity.CENTER);
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            setOnClickListener(v -> {
                if (unit.listener != null && shown != null) {
                    unit.listener.onAdClicked(shown);
                }
            });
            if (isAttachedToWindow()) {
                post(this::reportDisplayed);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportDisplayed();
    }

    private void reportDisplayed() {
        if (shown != null && unit.listener != null) {
            unit.listener.onAdDisplayed(shown);
        }
    }

    public void destroy() {
        removeAllViews();
        unit.listener = null;
        shown = null;
    }
}
