package com.pririvo.app.reminder;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.pririvo.analytics.Analytics;

import java.util.HashMap;

/**
 * Top of the stack a reminder button opens, above NotifySplashActivity: it cancels the reminder
 * (notifyID), logs the tap (key_event_click for the action button, notify_clean_from for the
 * settings button) and finishes, which leaves the splash screen to route on.
 */
public class NotificationCleanActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int notifyId = getIntent().getIntExtra("notifyID", -1);
        if (notifyId != -1) {
            NotificationManagerCompat.from(this).cancel(notifyId);
        }
        String click = getIntent().getStringExtra("key_event_click");
        String settingFrom = getIntent().getStringExtra("notify_clean_from");
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(click)) {
            map.put("from", click);
            Analytics.logEvent(this, "popup_click", map);
        } else if (!TextUtils.isEmpty(settingFrom)) {
            map.put("from", settingFrom);
            Analytics.logEvent(this, "popup_setting_click", map);
        }
        finish();
    }
}
