/*
 * Loads a video ad through a VideoCardAd and lays an info bar over its splash view, a full-width
 * bar with title, icon, description and call-to-action or a smaller call-to-action-only bar. It
 * forwards load, impression and click events to the base class's listener. loadAd builds a fresh
 * VideoCardAd; when VideoLoadListener reports success it reads the VAST model, calls bindAdViews
 * to attach the overlay, then hands the splash view to onViewPrepared. The impression callback
 * starts a looping shake of the call-to-action view, and onDestroy releases the ad and stops that
 * loop. The ad, model and view fields are shared by these callbacks, so bindAdViews relies on
 * loadAd and a successful load having run first.
 */
package com.sdk.imp;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.api.R;
import com.sdk.api.VideoCardAd;
import com.sdk.imp.internal.loader.AdLoadRequest;
import com.sdk.utils.DisplayUtils;
import com.sdk.utils.LogUtils;

public class CommonVideoAdController extends AdController {

    /**
     * Replaced on every loadAd; each lifecycle method checks it for null, so calls made before any
     * load do nothing.
     */
    private VideoCardAd videoCardAd;
    /**
     * Set only on a successful load; while it is null, bindAdViews adjusts the mute button and
     * adds no overlay.
     */
    private VastModel vastModel;
    /**
     * The inflated overlay that bindAdViews attaches to the splash view.
     */
    private View adView;

    /**
     * Filled by the inflate methods. The default layout sets only ctaView, so the other view
     * fields keep whatever an earlier video-layout inflate left, or stay null.
     */
    private TextView titleView;
    private ImageView iconView;
    private TextView descView;
    private RatingBar ratingBar;
    private TextView ctaView;

    /**
     * Non-null while the shake should keep looping; the end listener restarts it only while this
     * field is set.
     */
    private ValueAnimator animator;

    public CommonVideoAdController(Context context, String placementId, AdListener2 listener) {
        super(context, placementId, listener);
    }

    @Override
    public void loadAd(AdLoadRequest adLoadRequest) {
        // The previous ad is destroyed before the field is overwritten, since no other reference
        // to it is kept.
        if (videoCardAd != null) {
            videoCardAd.destroy();
        }

        videoCardAd = new VideoCardAd(context, placementId, null);
        // The card's own replay, learn-more, skip and progress controls are hidden; the overlay
        // from bindAdViews supplies the call to action.
        videoCardAd.setShowReplayButton(false);
        videoCardAd.setShowLearnMoreButton(false);
        videoCardAd.setShowSkipButton(false);
        videoCardAd.setShowProgressBar(false);
        videoCardAd.setClickMp4ToLandingPage(true);
        videoCardAd.setVideoOnlyWifi(adLoadRequest.isVideoOnlyWifi());
        videoCardAd.setSplashAdListener(new VideoAdEventListener());
        // The result comes back through VideoLoadListener, which reads the VAST model and calls
        // bindAdViews.
        videoCardAd.loadCommonAd(adLoadRequest, new VideoLoadListener());
    }

    private void bindAdViews() {
        if (videoCardAd != null) {
            // Moves the mute button to the top-left corner, 11dp in from each edge and 26dp
            // square.
            RelativeLayout.LayoutParams muteViewParams = (RelativeLayout.LayoutParams) videoCardAd.getMuteView().getLayoutParams();
            // Passing 0 removes the right-alignment rule, so only the left one applies below.
            muteViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            muteViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            muteViewParams.leftMargin = DisplayUtils.dpToPx(11f, context);
            muteViewParams.topMargin = DisplayUtils.dpToPx(11f, context);
            muteViewParams.width = DisplayUtils.dpToPx(26f, context);
            muteViewParams.height = DisplayUtils.dpToPx(26f, context);
            videoCardAd.getMuteView().setLayoutParams(muteViewParams);
        }

        if (vastModel != null) {
            String callToAction = vastModel.getCallToAction();
            String advertiserName = vastModel.getAdvertiserName();
            String iconImageUrl = vastModel.getIconUrl();
            String desc = vastModel.getDescription();

            // A value that is null, empty or the literal text "null" after trimming counts as
            // missing; for example, an advertiser name of " null " makes hasTitle false.
            boolean hasTitle = !TextUtils.isEmpty(advertiserName) && !"null".equals(advertiserName.trim());
            boolean hasDesc = !TextUtils.isEmpty(desc) && !"null".equals(desc.trim());
            boolean hasIcon = !TextUtils.isEmpty(iconImageUrl) && !"null".equals(iconImageUrl.trim());

            RelativeLayout.LayoutParams adViewParams;
            // The full bar is used when two or more fields exist. Title and icon without a
            // description takes this branch, while a description alone falls to the default bar.
            if (atLeastTwoTrue(hasTitle, hasDesc, hasIcon)) {
                this.adView = inflateVideoLayout();

                boolean needSetDesc = true;
                if (hasTitle) {
                    titleView.setText(advertiserName);
                } else {
                    // Reaching here means there is no title, so the two-of-three rule guarantees
                    // both description and icon exist. The description moves into the title slot,
                    // and descView is left unset so it does not repeat.
                    titleView.setText(desc);
                    needSetDesc = false;
                }
                // load default icon
                iconView.setImageResource(R.drawable.common_ad_default_icon);
                iconView.setVisibility(View.VISIBLE);
                if (hasIcon) {
                    ImageLoader.loadImage(context, iconView, iconImageUrl);
                    iconView.setVisibility(View.VISIBLE);
                }

                if (hasDesc) {
                    if (needSetDesc) {
                        descView.setText(desc);
                    }
                }

                // The rating bar is always hidden because the VAST fields read here carry no
                // rating.
                ratingBar.setVisibility(View.GONE);

                // The sponsored label and countdown sit 78dp above the bottom, 12dp clear of the
                // 66dp bar added below.
                RelativeLayout.LayoutParams sponsoredParams = (RelativeLayout.LayoutParams) videoCardAd.getSponsoredView().getLayoutParams();
                sponsoredParams.bottomMargin = DisplayUtils.dpToPx(78f, context);
                sponsoredParams.leftMargin = DisplayUtils.dpToPx(11f, context);
                videoCardAd.getSponsoredView().setLayoutParams(sponsoredParams);

                RelativeLayout.LayoutParams countDownParams = (RelativeLayout.LayoutParams) videoCardAd.getCountDownView().getLayoutParams();
                countDownParams.bottomMargin = DisplayUtils.dpToPx(78f, context);
                videoCardAd.getCountDownView().setLayoutParams(countDownParams);

                // Full-width bar, 66dp tall, pinned to the bottom of the splash view.
                adViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(66f, context));
                adViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                // With fewer than two fields, a wrap-content bar goes in the bottom-right corner
                // and the sponsored label and countdown drop to 19dp.
                this.adView = inflateDefaultLayout();

                adViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                adViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                adViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                RelativeLayout.LayoutParams sponsoredParams = (RelativeLayout.LayoutParams) videoCardAd.getSponsoredView().getLayoutParams();
                sponsoredParams.bottomMargin = DisplayUtils.dpToPx(19f, context);
                sponsoredParams.leftMargin = DisplayUtils.dpToPx(11f, context);
                videoCardAd.getSponsoredView().setLayoutParams(sponsoredParams);

                RelativeLayout.LayoutParams countDownParams = (RelativeLayout.LayoutParams) videoCardAd.getCountDownView().getLayoutParams();
                countDownParams.bottomMargin = DisplayUtils.dpToPx(19f, context);
                videoCardAd.getCountDownView().setLayoutParams(countDownParams);
            }

            // Only a null or empty value falls back to the bundled "learn more" text.
            if (callToAction != null && !callToAction.isEmpty()) {
                ctaView.setText(callToAction);
            } else {
                ctaView.setText(R.string.brand_learn_more_text);
            }

            // The cast and the RelativeLayout rules built above assume the splash view is a
            // RelativeLayout.
            RelativeLayout brandLayout = (RelativeLayout) videoCardAd.getSplashView();
            brandLayout.addView(this.adView, adViewParams);

            // A tap on the overlay is passed on as a click on the video viewer, so it follows the
            // same landing-page handling set by setClickMp4ToLandingPage(true).
            this.adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (videoCardAd != null) {
                        videoCardAd.getSplashView().findViewById(R.id.brand_vc_mp4_viewer).performClick();
                    }
                }
            });
        }
    }

    /**
     * True when two or more of the three flags are true.
     */
    private boolean atLeastTwoTrue(boolean a, boolean b, boolean c) {
        return (a && b) || (a && c) || (b && c);
    }

    /**
     * Keeps the child views in fields that bindAdViews fills and the shake animation rotates.
     */
    private View inflateVideoLayout() {
        View view = View.inflate(context, R.layout.common_video_ad_layout, null);
        titleView = (TextView) view.findViewById(R.id.video_title);
        iconView = (ImageView) view.findViewById(R.id.video_icon_image);
        descView = (TextView) view.findViewById(R.id.video_desc);
        ctaView = (TextView) view.findViewById(R.id.video_cta);
        ratingBar = (RatingBar) view.findViewById(R.id.item_rating);
        return view;
    }

    private View inflateDefaultLayout() {
        View view = View.inflate(context, R.layout.common_video_default, null);
        ctaView = (TextView) view.findViewById(R.id.video_cta);
        return view;
    }

    @Override
    public boolean canShow() {
        // False until loadAd has created an ad, and afterwards whatever the ad itself reports.
        return videoCardAd != null && videoCardAd.canShow();
    }

    @Override
    public void onResume() {
        if (videoCardAd != null) {
            videoCardAd.onResume();
        }
    }

    @Override
    public void onPause() {
        if (videoCardAd != null) {
            videoCardAd.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if (videoCardAd != null) {
            videoCardAd.destroy();
        }

        // Stopping the shake clears the animator field, so its end listener cannot start another
        // burst.
        stopShakeAnimation();

        LogUtils.log("CommonAdView", "CommonVideoAdController onDestroy");
    }

    @Override
    public void setMuted(boolean muted) {
        if (videoCardAd != null) {
            if (muted) {
                videoCardAd.mute();
            } else {
                videoCardAd.unmute();
            }
        }
    }

    @TargetApi(11)
    private void startShakeAnimation() {
        if (Build.VERSION.SDK_INT < 11) {
            return;
        }

        // The values are degrees of rotation for the call-to-action view: a swing to -6, back
        // through 0 to 6, and back to 0.
        animator = ValueAnimator.ofInt(0, -6, 0, 6, 0);
        animator.setDuration(85);
        animator.setRepeatMode(ValueAnimator.RESTART);
        // A repeat count of 6 gives 7 passes of 85 ms, so each burst lasts about 595 ms.
        animator.setRepeatCount(6);
        animator.setInterpolator(new DecelerateInterpolator());

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                // ctaView is checked because it is set only once bindAdViews has inflated a
                // layout.
                int value = (Integer) anim.getAnimatedValue();
                if (ctaView != null) {
                    ctaView.setRotation(value);
                    ctaView.invalidate();
                }
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Shake again; the delay takes effect from the next run on
                if (animator != null) {
                    animator.start();
                    animator.setStartDelay(2000);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animator.start();
    }

    private void stopShakeAnimation() {
        if (Build.VERSION.SDK_INT < 11) {
            return;
        }

        // Clear the field first so the end listener does not restart the animation
        ValueAnimator runningAnimator = animator;
        animator = null;
        if (runningAnimator != null) {
            // end() snaps to the final value 0, leaving the call-to-action upright. The end
            // callback it triggers finds the field already null and does not restart.
            runningAnimator.end();
            runningAnimator.cancel();
        }
    }

    private class VideoLoadListener implements VideoCardAd.VideoCardAdLoadListener {

        @Override
        public void onLoadSuccess(View view, int type, int timeoutInMinute) {
            if (view != null) {
                // The model must be read before bindAdViews, which takes every overlay field from
                // it.
                vastModel = videoCardAd.getVastModel();

                bindAdViews();
                LogUtils.log("CommonAdView", "CommonVideoAdController onLoadSuccess");
                LogUtils.log("CommonAdView", "CommonVideoAdController Cache will timeout in minute:" + timeoutInMinute);

                if (listener != null) {
                    if (type == 0) {
                        // Type 0 is shown at a 16:9 aspect ratio
                        videoCardAd.setVideoAspectRatio(16f / 9f);
                        listener.onViewPrepared(videoCardAd.getSplashView());
                    } else {
                        // Types other than 0 keep the ad's default aspect ratio; both branches
                        // hand over the same splash view.
                        listener.onViewPrepared(videoCardAd.getSplashView());
                    }
                }
            } else {
                if (listener != null) {
                    // -1 marks the null-view case, apart from the error codes forwarded by
                    // onFailed.
                    listener.onViewPrepareFailed(-1);
                }
            }
        }

        @Override
        public void onFailed(int error) {
            LogUtils.log("CommonAdView", "CommonVideoAdController onLoadError errorCode:" + error);
            if (listener != null) {
                // The ad's error code is passed to the listener unchanged.
                listener.onViewPrepareFailed(error);
            }
        }
    }

    private class VideoAdEventListener implements VideoCardAd.BrandVideoCardAdListener {

        @Override
        public void onImpression() {
            // The shake starts before the listener is notified, and it starts again on every
            // impression callback.
            startShakeAnimation();
            if (listener != null) {
                listener.onImpresssion();
            }
        }

        @Override
        public void onReplay() {

        }

        @Override
        public void onSkip() {
            LogUtils.log("CommonAdView", "CommonVideoAdController onSkipClick");
        }

        @Override
        public void onLearnMore(String url) {
            // The landing-page URL is not used here; the listener only learns that a click
            // happened.
            if (listener != null) {
                listener.onAdClick();
            }
        }

        @Override
        public void onKeyPercentProgress(float percentage) {
            LogUtils.log("CommonAdView", "CommonVideoAdController onKeyPercentProgress");
        }

        @Override
        public void onFinished() {
            LogUtils.log("CommonAdView", "CommonVideoAdController onVideoComplete");
        }
    }
}
