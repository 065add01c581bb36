package com.pririvo.app.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

/**
 * The close button of a reminder notification: cancels the notification whose id the intent
 * carries under notifyID.
 */
public class NotificationCleanReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int notifyId = intent.getIntExtra("notifyID", -1);
        if (notifyId != -1) {
            NotificationManagerCompat.from(context).cancel(notifyId);
        }
    }
}
