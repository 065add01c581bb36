package com.pririvo.purchase;

import android.content.Context;
import android.content.Intent;

import com.android.vending.AppStore;

/**
 * Subscription state, as the app store reports it, and the way to the purchase screen.
 */
public class PurchaseHelper {

    public static boolean isBuyer(Context context) {
        return AppStore.isPurchased(context);
    }

    public static void openPurchase(Context context) {
        Intent intent = new Intent(context, PurchaseActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
