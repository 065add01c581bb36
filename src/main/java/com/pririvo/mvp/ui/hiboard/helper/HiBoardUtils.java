package com.pririvo.mvp.ui.hiboard.helper;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class HiBoardUtils {
    /**
     * Reminders are checked only while the user lets the app post notifications.
     */
    public static boolean isReminderAllowed(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
