/*
 * Forwards battery broadcasts to a single ReceiverListener. setListener registers the receiver on
 * its first call and then calls onStart. onReceive turns each battery change into a percentage and
 * reports it only when it differs from the last one sent. A power-connected broadcast goes to
 * onClose.
 */
package com.pririvo.mvp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Runtime receiver for the battery: the level (in percent) as the value, and a charger plugged in
 * as onClose (a charging start; unplugging reports nothing). Registered on the application context
 * for the life of the process.
 */
public class ReceiverMonitor extends BroadcastReceiver {
    private final Context context;
    private ReceiverListener listener;
    /**
     * -1 means nothing has been reported yet, so the first valid percentage, which is at least 0,
     * always differs and is sent.
     */
    private int value = -1;

    public ReceiverMonitor(Context context) {
        // Only the application context is kept, so the registration is not tied to the lifetime of
        // the context passed in.
        this.context = context.getApplicationContext();
    }

    public void setListener(ReceiverListener listener) {
        // The receiver is registered only when no listener was set before, so it is never
        // registered twice; later calls just swap the listener.
        boolean first = this.listener == null;
        this.listener = listener;
        if (first) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
            // level right away.
            context.registerReceiver(this, filter);
        }
        listener.onStart();
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        if (listener == null || intent == null || intent.getAction() == null) {
            return;
        }
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Integer division gives the percent, e.g. level 37 on scale 50 gives 74. A missing
            // level (-1) or a non-positive scale is dropped, and a repeat of the last percent is
            // not sent again.
            if (level >= 0 && scale > 0 && level * 100 / scale != value) {
                value = level * 100 / scale;
                listener.onValueChanged(value);
            }
        } else if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
            listener.onClose();
        }
    }

    public interface ReceiverListener {
        void onStart();

        void onValueChanged(int value);

        void onStop();

        void onResume();

        void onClose();
    }
}
