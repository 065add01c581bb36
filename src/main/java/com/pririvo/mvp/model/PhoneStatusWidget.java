/*
 * Holds the drawing code the widget providers share and draws its own summary widget. updateWidget
 * joins the RAM, storage and battery percents into one line, uses memory as the bar level, and
 * passes splash type 9 with no FROM. The other providers call draw and usedStoragePercent with
 * their own readings.
 */
package com.pririvo.mvp.model;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.pririvo.R;
import com.pririvo.app.utils.DeviceStateUtils;
import com.pririvo.mvp.ui.activity.NotifySplashActivity;
import com.pririvo.mvp.ui.hiboard.helper.StorageUtils;

/**
 * Home-screen widget with the memory, storage and battery readings; a tap opens the main screen.
 */
public class PhoneStatusWidget extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        for (int id : appWidgetIds) {
            updateWidget(context, manager, id);
        }
    }

    /**
     * For example 63% memory, 42% storage used and 80% battery give one line with the three labels
     * from string resources, each followed by its percent, and a bar at 63.
     */
    public static void updateWidget(Context context, AppWidgetManager manager, int appWidgetId) {
        int memory = DeviceStateUtils.getMemoryUsagePercent(context);
        String value = context.getString(R.string.widget_ram) + " " + memory + "%  "
                + context.getString(R.string.widget_storage) + " " + usedStoragePercent(context) + "%  "
                + context.getString(R.string.battery) + " " + DeviceStateUtils.getBatteryLevel(context) + "%";
        draw(context, manager, appWidgetId, R.string.widget_phone_status, value, memory, 9, null, "widget1");
    }

    /**
     * The code takes 1 minus getStoragePercent as the used fraction: a value of 0.58 gives
     * round((1 - 0.58) * 100) = 42.
     */
    static int usedStoragePercent(Context context) {
        return Math.round((1 - StorageUtils.getStoragePercent(context)) * 100);
    }

    /**
     * Draws the shared widget layout: title, reading, a bar at percent, and a tap that opens
     * NotifySplashActivity with the splash type, FROM (may be null) and come_from of the widget.
     */
    static void draw(Context context, AppWidgetManager manager, int appWidgetId, int titleRes, String value,
                     int percent, int type, String from, String comeFrom) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_use);
        views.setTextViewText(R.id.widget_title, context.getString(titleRes));
        views.setTextViewText(R.id.widget_value, value);
        // The bar level is clamped to 0..100, so an out-of-range reading still draws. For example
        // a temperature of 104 shows a full bar and -3 shows an empty one.
        views.setProgressBar(R.id.widget_progress, 100, Math.max(0, Math.min(100, percent)), false);
        Intent intent = new Intent(context, NotifySplashActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("come_from", comeFrom);
        // needscan is set only together with FROM, so the storage and summary widgets, which pass
        // null, carry neither extra.
        if (from != null) {
            intent.putExtra("FROM", from);
            intent.putExtra("needscan", true);
        }
        // The widget id is the request code, so each widget gets its own PendingIntent rather than
        // sharing one whose extras another widget's redraw would replace; the update-current flags
        // refresh that widget's extras on each redraw.
        views.setOnClickPendingIntent(R.id.widget_root, PendingIntent.getActivity(context, appWidgetId, intent,
                DeviceStateUtils.getPendingIntentFlagsUpdateCurrent()));
        manager.updateAppWidget(appWidgetId, views);
    }
}
