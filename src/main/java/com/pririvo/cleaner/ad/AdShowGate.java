package com.pririvo.cleaner.ad;

import android.app.Activity;

import com.pririvo.common.ads.AdManager;
import com.pririvo.purchase.PurchaseHelper;

/**
 * The last check before an interstitial is shown: the screen is still there, the user has not
 * bought the app, and ads are switched on.
 */
public class AdShowGate {
    public static boolean canShow(Activity activity) {
        return activity != null && !activity.isFinishing()
                && !PurchaseHelper.isBuyer(activity)
                && AdManager.getInstance().isInterstitialEnabled();
    }
}
