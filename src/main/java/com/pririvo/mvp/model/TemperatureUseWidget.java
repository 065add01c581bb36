/*
 * Reads the CPU temperature once and uses it in two ways. The text is formatted by PrefsHelper in
 * the user's unit, and the bar level is the reading rounded to an int, which draw clamps to
 * 0..100. A tap goes to splash type 1 with FROM cpu_cooler.
 */
package com.pririvo.mvp.model;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.pririvo.R;
import com.pririvo.app.utils.DeviceStateUtils;
import com.pririvo.prefs.PrefsHelper;

/**
 * Home-screen widget with the CPU temperature (in the user's unit); a tap opens the CPU cooler.
 */
public class TemperatureUseWidget extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        for (int id : appWidgetIds) {
            updateWidget(context, manager, id);
        }
    }

    public static void updateWidget(Context context, AppWidgetManager manager, int appWidgetId) {
        float temp = DeviceStateUtils.getCpuTemperature();
        // The bar uses the raw reading, not the formatted text, so a reading of 45.6 gives a bar
        // at 46 whatever unit the text shows.
        PhoneStatusWidget.draw(context, manager, appWidgetId, R.string.cpu_cooler,
                PrefsHelper.formatTemperature(context, temp), Math.round(temp), 1, "cpu_cooler", "widget4");
    }
}
