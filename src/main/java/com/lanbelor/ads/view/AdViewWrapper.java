/*
 * Wraps an ad's content view in a FrameLayout and measures how long the wrapper stays at least 50%
 * visible. Visibility is checked every second by a VisibilityTracker. Each visible start records a
 * timestamp, and each hide keeps the longest single span rather than a sum. When the process
 * stops, a non-final duration is sent to ImpressionDurationTracker if it grew. On detach, a final
 * duration is sent. For reusable ads, onMeasure also forces fixed heights.
 */
package com.lanbelor.ads.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.amber.lib.tools.ToolUtils;
import com.lanbelor.ads.ViewIds;
import com.lanbelor.ads.analytics.ImpressionDurationTracker;
import com.lanbelor.ads.analytics.visibility.VisibilityTracker;
import com.lanbelor.ads.cache.AdInfo;
import com.lanbelor.ads.cache.ReusableAd;
import com.lanbelor.ads.version.SdkVersion;

/**
 * 使所有广告主动支持广告时长回传
 */
public final class AdViewWrapper extends FrameLayout implements LifecycleObserver {

    /**
     * Created on attach; stopped and set to null on detach, so a later attach builds a new one.
     */
    private VisibilityTracker mImpressionTracker;
    private final View mContentView;
    private final AdInfo mAd;

    /**
     * elapsedRealtime when the view last became visible; 0 means no visible span is open.
     */
    private long mVisibleStartTime;
    /**
     * Longest single visible span in ms, not a running total; cleared after the final report.
     */
    private long mVisibleDuration;

    /**
     * Set on the first detach and never cleared. From then on, ON_STOP reports are skipped and
     * reportVisibility acts.
     */
    private boolean mDetached;

    /**
     * Largest duration already sent on ON_STOP, so repeated backgrounding only reports growth.
     */
    private long mReportedDuration;

    /**
     * A null content view leaves the wrapper empty.
     */
    public AdViewWrapper(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
            View contentView, AdInfo ad) {
        super(context, attrs, defStyleAttr);
        mContentView = contentView;
        mAd = ad;

        setId(ViewIds.AD_VIEW_WRAPPER);
        // If the content has layout params, the wrapper takes them. Otherwise the content gets
        // MATCH_PARENT width, centred, with MATCH_PARENT height for a ReusableAd and WRAP_CONTENT
        // height otherwise.
        if (mContentView != null) {
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            if (lp != null) {
                setLayoutParams(lp);
            }

            if (lp == null) {
                LayoutParams fl = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ad instanceof ReusableAd ? ViewGroup.LayoutParams.MATCH_PARENT
                                : ViewGroup.LayoutParams.WRAP_CONTENT);
                fl.gravity = Gravity.CENTER;
                contentView.setLayoutParams(fl);
            }
            addView(mContentView);
        }
    }

    public AdViewWrapper(@NonNull Context context, View contentView, AdInfo ad) {
        this(context, null, 0, contentView, ad);
    }

    /**
     * Does nothing until onDetachedFromWindow has set mDetached. It folds any open span into the
     * maximum before reporting. Example: visible since 10000 ms, detached at 13500 ms with 2000
     * stored gives max(2000, 3500) = 3500, sent as final. Zeroing afterwards stops a second call
     * from reporting again.
     */
    private void reportVisibility() {
        if (mDetached) {
            if (mImpressionTracker != null) {
                mImpressionTracker.stopTracking();
            }
            mImpressionTracker = null;

            // 在被移除之前，统计一下当前可见时长
            if (mVisibleStartTime != 0) {
                mVisibleDuration = Math.max(mVisibleDuration,
                        SystemClock.elapsedRealtime() - mVisibleStartTime);
            }

            // 移除之后显示时长清零
            if (mVisibleDuration > 0) {
                ImpressionDurationTracker.Companion.getInstance()
                        .trackImpression(mAd, mVisibleDuration, true);
                mVisibleDuration = 0;
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackground() {
        if (!mDetached) {
            // 在应用退到后台之前，统计一下当前可见时长
            if (mVisibleStartTime != 0) {
                mVisibleDuration = Math.max(mVisibleDuration,
                        SystemClock.elapsedRealtime() - mVisibleStartTime);
            }

            // 可见时长超过已上报的时长时，上报新的时长
            if (mVisibleDuration > 0 && mVisibleDuration > mReportedDuration) {
                mReportedDuration = mVisibleDuration;
                ImpressionDurationTracker.Companion.getInstance()
                        .trackImpression(mAd, mVisibleDuration, false);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers for process ON_STOP events, which drive onAppBackground; onDetachedFromWindow
        // removes the observer again.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Clears any start time from an earlier attachment, so time spent detached is not counted.
        mVisibleStartTime = 0;
        if (mImpressionTracker == null) {
            mImpressionTracker = new VisibilityTracker(getContext());
            mImpressionTracker.startTracking(this,
                    new VisibilityTracker.Listener() {
                        @Override
                        public int getInterval() {
                            return 1000;
                        }

                        @Override
                        public int getMinVisiblePercent() {
                            return 50;
                        }

                        @Override
                        public void onVisibilityChanged(@NonNull View view, boolean visible) {
                            // Ignores callbacks for any view other than this wrapper.
                            if (!AdViewWrapper.this.equals(view)) {
                                return;
                            }

                            if (visible) {
                                // 可见
                                mVisibleStartTime = SystemClock.elapsedRealtime();
                            } else {
                                // 不可见
                                long visibleDuration =
                                        SystemClock.elapsedRealtime() - mVisibleStartTime;
                                // The start-time guard stops a hide with no recorded show from
                                // computing elapsedRealtime minus 0.
                                if (mVisibleStartTime > 0 && visibleDuration > mVisibleDuration) {
                                    mVisibleDuration = visibleDuration;
                                }
                                mVisibleStartTime = 0;
                            }
                        }
                    });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        // Must be set before reportVisibility, which only acts once detached.
        mDetached = true;

        reportVisibility();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For a ReusableAd, only the height is forced. Limit 1003 gets exactly 252dp. Limit 1001
        // gets the SDK's adaptive banner height on platform 50002 and 52dp on others. Any other
        // value leaves the spec unchanged.
        if (mAd instanceof ReusableAd) {
            switch (((ReusableAd) mAd).getReuseLimit()) {
                default:
                    break;

                case 1003:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(ToolUtils.dp2px(getContext(), 252), MeasureSpec.EXACTLY);
                    break;

                case 1001:
                    int height;
                    if (((ReusableAd) mAd).getPlatformId()
                            == 50002) {
                        height = SdkVersion.getInstance().getAdaptiveBannerHeight();
                    } else {
                        height = ToolUtils.dp2px(getContext(), 52);
                    }
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                    break;
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
