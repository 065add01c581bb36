package com.pririvo.mvp.service;

import android.content.Context;

import com.pririvo.CleanApplication;
import com.pririvo.mvp.ui.notification.NotificationUiService;

public class ContextHelper {
    /**
     * Once a minute while the screen is on, the tools notification redraws its CPU temperature,
     * memory and battery readings.
     */
    public static void onTimeTick(Context context) {
        if (CleanApplication.getScreenOn()) {
            NotificationUiService.sendCommand(context, "update");
        }
    }
}
