// Stand-in for the app store's billing service (not served by any registry): it answers that
// nothing was bought, and a purchase flow cannot complete. Only a test's own call may change the
// answer, through setPurchasedForTest.
package com.android.vending;

import android.content.Context;

public final class AppStore {
    private static boolean purchased;

    private AppStore() {
    }

    /** Whether the user owns a purchase of this app. */
    public static boolean isPurchased(Context context) {
        return purchased;
    }

    /** Starts a purchase; the stand-in has no store to complete it, so it reports failure. */
    public static boolean launchPurchase(Context context) {
        return false;
    }

    public static void setPurchasedForTest(boolean value) {
        purchased = value;
    }
}
