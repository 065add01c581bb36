package com.lanbelor.ads.admob.utils;

import androidx.annotation.Nullable;

import com.lanbelor.ads.cache.AdInfo;
import com.lanbelor.ads.utils.privacy.PrivacyChecker;
import com.lanbelor.ads.core.ad.AbstractAd;

/**
 * Remembers the privacy decision an ad was requested under. A show goes ahead only while the
 * current decision is still the same, so a personalized ad is never shown once consent is gone
 * (and the other way round).
 */
public final class AdStateHolder<T> {
    @Nullable
    private Boolean policy;

    /**
     * One holder per ad.
     */
    public AdStateHolder(AdInfo ad) {
    }

    public void updatePolicy(boolean allowed) {
        policy = allowed;
    }

    private boolean policyMatches() {
        return policy != null && policy == PrivacyChecker.isAllowed(AbstractAd.getAppContext());
    }

    public void showIfPolicyMatches(Runnable onMatch, Runnable onMismatch) {
        if (policyMatches()) {
            onMatch.run();
        } else {
            onMismatch.run();
        }
    }

    public boolean isReady(@Nullable T loadedAd) {
        return loadedAd != null && policyMatches();
    }
}
