package com.lanbelor.ads.compliance;

import android.app.Activity;
import android.content.res.TypedArray;

import com.lanbelor.ads.cache.AdInfo;
import com.lanbelor.ads.utils.AdLogger;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Checks the activity an ad is shown over and keeps the last state seen for each ad.
 */
public class ComplianceService implements AdComplianceService {
    private static final Map<AdInfo, Integer> STATES = new WeakHashMap<>();

    @Override
    public boolean check(Activity activity, int type) {
        if (activity == null || type != 1) {
            return false;
        }
        TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        try {
            return a.getBoolean(0, false);
        } finally {
            a.recycle();
        }
    }

    /**
     * 0 passed, 1 no resumed activity, 2 transparent activity.
     */
    public static void recordState(AdInfo ad, int state) {
        synchronized (STATES) {
            STATES.put(ad, state);
        }
        AdLogger.debug("compliance state " + state + " for " + ad.getPid());
    }
}
