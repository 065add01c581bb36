package com.pririvo.mvp.ui.notification;

import android.content.Context;

/**
 * Receives the power and tools-notification events of the process. CleanApplication holds one
 * (a ChargingNotifier) and hands it the charging changes that ReceiverMonitor reports as onClose.
 */
public interface NotificationHandler {
    void onShowPopup();

    void onRefresh();

    void onChargingChanged(Context context);

    void onLevelToggle();

    /**
     * ReceiverMonitor reports a charger plugged in as onClose: it is a charging start.
     */
    default void onClose(Context context) {
        onChargingChanged(context);
    }
}
