package com.lanbelor.ads.compliance;

import android.app.Activity;

/**
 * Decides whether an ad may show over an activity.
 */
public interface AdComplianceService {
    /**
     * True when the activity fails the check of the given type (1: the activity is transparent).
     */
    boolean check(Activity activity, int type);
}
