// Stand-in for the com.sdk ad SDK (not served by any registry here): a plain replacement with no network.
package com.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.imp.VastModel;
import com.sdk.imp.internal.loader.AdLoadRequest;

/**
 * A video card ad for one position id. A load on a non-empty id builds the splash view (a solid placeholder
 * "video" with the ad's text, plus mute, sponsored and count-down views) and reports it on the main looper;
 * an empty id reports onFailed. The impression is reported once the splash view is attached; a tap on the
 * video reports "learn more" when it opens the landing page, or when the learn-more button is on.
 */
public class VideoCardAd {
    /** Code of a load without a position id. */
    public static final int ERROR_NO_POSITION_ID = 1001;
    /** The minutes a loaded ad stays valid. */
    public static final int CACHE_MINUTES = 60;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String posId;
    private BrandVideoCardAdListener adListener;
    private BrandVideoCardAdListener splashListener;
    private double prefabEcpm;
    private boolean showLearnMore;
    private boolean clickToLandingPage;
    private boolean muted;
    private RelativeLayout splashView;
    private TextView muteView;
    private TextView sponsoredView;
    private TextView countDownView;
    private VastModel vastModel;
    private boolean destroyed;
    private boolean impressed;

    public VideoCardAd(Context context, String posId, BrandVideoCardAdListener listener) {
        this.context = context;
        this.posId = posId;
        this.adListener = listener;
    }

    public void setSplashAdListener(BrandVideoCardAdListener listener) {
        this.splashListener = listener;
    }

    public void setPrefabEcpm(double ecpm) {
        prefabEcpm = ecpm;
    }

    public double getPrice() {
        return prefabEcpm;
    }

    public void setRequestMode(int mode) {
    }

    public void setHorizontalVideoForbidden(boolean forbidden) {
    }

    public void setShowLearnMoreButton(boolean show) {
        showLearnMore = show;
    }

    public void setShowSkipButton(boolean show) {
    }

    public void setShowReplayButton(boolean show) {
    }

    public void setShowProgressBar(boolean show) {
    }

    public void setClickMp4ToLandingPage(boolean toLandingPage) {
        clickToLandingPage = toLandingPage;
    }

    public void setVideoOnlyWifi(boolean onlyWifi) {
    }

    public void setVideoScaleType(int scaleType) {
    }

    public void setVideoAspectRatio(float ratio) {
    }

    public void load(VideoCardAdLoadListener listener) {
        loadCommonAd(null, listener);
    }

    public void loadCommonAd(AdLoadRequest request, final VideoCardAdLoadListener listener) {
        MAIN.post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (TextUtils.isEmpty(posId)) {
                listener.onFailed(ERROR_NO_POSITION_ID);
                return;
            }
            vastModel = new VastModel("Learn More", "Sponsored video", null, "Video ad " + posId);
            splashView = buildSplashView();
            listener.onLoadSuccess(splashView, 0, CACHE_MINUTES);
        });
    }

    private RelativeLayout buildSplashView() {
        RelativeLayout layout = new RelativeLayout(context);
        TextView video = new TextView(context);
        video.setId(R.id.brand_vc_mp4_viewer);
        video.setText(vastModel.getDescription());
        video.setTextColor(Color.WHITE);
        video.setBackgroundColor(0xFF37474F);
        video.setGravity(Gravity.CENTER);
        video.setOnClickListener(v -> {
            if (clickToLandingPage || showLearnMore) {
                BrandVideoCardAdListener l = current();
                if (l != null) {
                    l.onLearnMore("");
                }
            }
        });
        layout.addView(video, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        muteView = label(muted ? "Muted" : "Sound");
        RelativeLayout.LayoutParams muteParams = wrap();
        muteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(muteView, muteParams);

        sponsoredView = label("Sponsored");
        RelativeLayout.LayoutParams sponsoredParams = wrap();
        sponsoredParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(sponsoredView, sponsoredParams);

        countDownView = label("5");
        RelativeLayout.LayoutParams countParams = wrap();
        countParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        countParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(countDownView, countParams);

        layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                BrandVideoCardAdListener l = current();
                if (!impressed && !destroyed && l != null) {
                    impressed = true;
                    l.onImpression();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return layout;
    }

    private TextView label(String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        return view;
    }

    private static RelativeLayout.LayoutParams wrap() {
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    private BrandVideoCardAdListener current() {
        return splashListener != null ? splashListener : adListener;
    }

    public View getMuteView() {
        return muteView;
    }

    public View getSponsoredView() {
        return sponsoredView;
    }

    public View getCountDownView() {
        return countDownView;
    }

    public View getSplashView() {
        return splashView;
    }

    public VastModel getVastModel() {
        return vastModel;
    }

    public boolean canShow() {
        return splashView != null && !destroyed;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void mute() {
        muted = true;
        if (muteView != null) {
            muteView.setText("Muted");
        }
    }

    public void unmute() {
        muted = false;
        if (muteView != null) {
            muteView.setText("Sound");
        }
    }

    public void destroy() {
        destroyed = true;
        splashView = null;
    }

    public interface VideoCardAdLoadListener {
        void onLoadSuccess(View adView, int type, int cacheMinutes);

        void onFailed(int errorCode);
    }

    public interface BrandVideoCardAdListener {
        void onSkip();

        void onLearnMore(String url);

        void onReplay();

        void onFinished();

        void onKeyPercentProgress(float percent);

        void onImpression();
    }
}
