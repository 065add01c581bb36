/*
 * Redraws each widget id with the memory use percent from DeviceStateUtils, used both as the text
 * (63 gives "63%") and as the bar level. A tap opens splash type 1 with FROM phone_boost and
 * come_from widget5.
 */
package com.pririvo.mvp.model;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.pririvo.R;
import com.pririvo.app.utils.DeviceStateUtils;

/**
 * Home-screen widget with the memory in use; a tap opens the phone boost.
 */
public class BoostUseWidget extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        for (int id : appWidgetIds) {
            updateWidget(context, manager, id);
        }
    }

    public static void updateWidget(Context context, AppWidgetManager manager, int appWidgetId) {
        int memory = DeviceStateUtils.getMemoryUsagePercent(context);
        // This widget shares splash type 1 with the battery widget; only its FROM and come_from
        // extras tell them apart.
        PhoneStatusWidget.draw(context, manager, appWidgetId, R.string.custom_screen_boost, memory + "%", memory, 1, "phone_boost", "widget5");
    }
}
