/*
 * Shows the used storage percent from PhoneStatusWidget.usedStoragePercent as both the text and
 * the bar level. A tap opens splash type 2 with come_from widget2.
 */
package com.pririvo.mvp.model;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.pririvo.R;
import com.pririvo.app.utils.DeviceStateUtils;

/**
 * Home-screen widget with the used part of the storage; a tap opens the junk clean.
 */
public class StorageUseWidget extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        for (int id : appWidgetIds) {
            updateWidget(context, manager, id);
        }
    }

    public static void updateWidget(Context context, AppWidgetManager manager, int appWidgetId) {
        int used = PhoneStatusWidget.usedStoragePercent(context);
        // FROM is null here, so draw adds neither FROM nor needscan to the tap intent.
        PhoneStatusWidget.draw(context, manager, appWidgetId, R.string.widget_storage, used + "%", used, 2, null, "widget2");
    }
}
