/*
 * Interstitial base whose show path runs through onActivityResume. That method announces the
 * request, works out the page state and records it. When compliance interception is on, it fails
 * the show for a non-resumed or transparent page; otherwise it checks readiness and then shows.
 */
package com.lanbelor.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.AmberAdSdkImpl;
import com.lanbelor.ads.compliance.ComplianceService;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.impression.ImpressionTracker;
import com.lanbelor.ads.utils.ActivityLifeAware;

/**
 * 展示前先检查当前页面状态的插屏广告基类
 */
public abstract class ResumeAwareInterstitial extends BaseInterstitial {

    @NonNull
    protected ImpressionTracker impressionTracker;

    /**
     * Marked volatile so a write from one thread is seen by later reads on another. Subclasses set
     * it, and the default isReady returns it.
     */
    protected volatile boolean loaded;

    public ResumeAwareInterstitial(@NonNull Context context, @NonNull AdController controller) {
        super(context, controller);
        this.impressionTracker = new ImpressionTracker(getAppContext(), this);
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    @Override
    public final void onActivityResume(@NonNull Activity activity) {
        mInteractionListener.onShowRequested();
        ComplianceService service = (ComplianceService) AmberAdSdk.getInstance().getAdComplianceService();
        int complianceState = getComplianceState(service);
        // The state is recorded even when interception is off, so it is kept whether or not it
        // blocks the show.
        ComplianceService.recordState(this, complianceState);
        if (AmberAdSdkImpl.getInnerInstance().isAdComplianceInterceptEnabled()) {
            if (complianceState == 1) {
                mInteractionListener.onAdShowFailed(this, AdError2.createWithDefaultCode(this, "activity_not_resuming"));
                return;
            }

            if (complianceState == 2) {
                mInteractionListener.onAdShowFailed(this, AdError2.createWithDefaultCode(this, "activity_transparent"));
                return;
            }
        }

        // Subclasses may override isReady, so they decide readiness. A show that is not ready
        // fails with "not Loaded".
        if (isReady()) {
            show(activity);
        } else {
            mInteractionListener.onAdShowFailed(this, AdError2.createWithDefaultCode(this, "not Loaded"));
        }
    }

    /**
     * @param activity 展示页面
     */
    public abstract void show(@NonNull Activity activity);

    /**
     * @return 1：页面未处于resume状态；2：页面透明；0：正常
     */
    private int getComplianceState(@NonNull ComplianceService service) {
        // The resume check comes first, so a missing resumed activity returns 1 without
        // service.check ever being called.
        if (ActivityLifeAware.INSTANCE.getResumedActivity() == null) {
            return 1;
        }

        if (service.check(ActivityLifeAware.INSTANCE.getTopActivity(), 1)) {
            return 2;
        }

        return 0;
    }
}
