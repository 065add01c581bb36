/*
 * Redraws every listed widget id with the current battery level through PhoneStatusWidget.draw,
 * used both as the text (for example 80 gives "80%") and as the bar level. A tap goes to splash
 * type 1 with FROM battery_saver and come_from widget3.
 */
package com.pririvo.mvp.model;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.pririvo.R;
import com.pririvo.app.utils.DeviceStateUtils;

/**
 * Home-screen widget with the battery level; a tap opens the battery saver.
 */
public class BatteryUseWidget extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        for (int id : appWidgetIds) {
            updateWidget(context, manager, id);
        }
    }

    public static void updateWidget(Context context, AppWidgetManager manager, int appWidgetId) {
        int level = DeviceStateUtils.getBatteryLevel(context);
        // Because FROM is not null here, draw also puts needscan=true on the tap intent.
        PhoneStatusWidget.draw(context, manager, appWidgetId, R.string.battery_saver_txt, level + "%", level, 1, "battery_saver", "widget3");
    }
}
