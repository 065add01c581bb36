// Stand-in for the com.sdk ad SDK (not served by any registry here): a plain replacement with no network.
package com.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A banner for one position id: a loaded ad shows a solid placeholder with its text, reports its impression
 * once attached and a tap as a click; its price is the prefab eCPM the caller gave.
 */
public class BannerView extends FrameLayout {
    /** Code of a load without a position id. */
    public static final int ERROR_NO_POSITION_ID = 1001;

    private String posId;
    private BannerListener listener;
    private int requestMode;
    private boolean needPrepareView;
    private double prefabEcpm;
    private boolean loaded;

    public BannerView(Context context) {
        super(context);
    }

    public void setRequestMode(int requestMode) {
        this.requestMode = requestMode;
    }

    public void setNeedPrepareView(boolean needPrepareView) {
        this.needPrepareView = needPrepareView;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setBannerAdListener(BannerListener listener) {
        this.listener = listener;
    }

    public void setPrefabEcpm(double ecpm) {
        prefabEcpm = ecpm;
    }

    public double getPrice() {
        return prefabEcpm;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(posId)) {
                listener.onBannerFailed(this, ERROR_NO_POSITION_ID);
                return;
            }
            loaded = true;
            removeAllViews();
            TextView text = new TextView(getContext());
            text.setText("Ad " + posId);
            text.setTextColor(Color.WHITE);
            text.setBackgroundColor(0xFF6A1B9A);
            text.setGravity(Gravity.CENTER);
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(50 * getResources().getDisplayMetrics().density)));
            setOnClickListener(v -> {
                if (listener != null) {
                    listener.onBannerClicked(this);
                }
            });
            listener.onBannerLoaded(this, 0);
            if (isAttachedToWindow()) {
                listener.onBannerImpression(this);
            }
        });
    }

    /** The loaded view needs no further preparation: reports it prepared. */
    public void prepareLoad() {
        if (loaded && listener != null) {
            listener.onBannerPrepared(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && listener != null) {
            listener.onBannerImpression(this);
        }
    }

    public void destroy() {
        removeAllViews();
        loaded = false;
        listener = null;
    }

    public interface BannerListener {
        void onBannerLoaded(BannerView bannerView, int adState);

        void onBannerClicked(BannerView bannerView);

        void onBannerFailed(BannerView bannerView, int errorCode);

        void onBannerImpression(BannerView bannerView);

        void onBannerPrepared(BannerView bannerView);
    }
}
