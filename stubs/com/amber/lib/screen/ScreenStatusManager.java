// Stand-in for the maker's library (com.amber.lib): passes the screen on and off broadcasts to the
// added listeners. Listeners belong to the current Application: a new one (as in each test) starts
// afresh.
package com.amber.lib.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.amber.lib.config.GlobalConfig;

import java.util.ArrayList;
import java.util.List;

public class ScreenStatusManager {

    private static final ScreenStatusManager INSTANCE = new ScreenStatusManager();

    private final List<OnScreenStatusListener> listeners = new ArrayList<>();
    private Context registeredOn;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean on = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
            List<OnScreenStatusListener> copy;
            synchronized (ScreenStatusManager.this) {
                copy = new ArrayList<>(listeners);
            }
            for (OnScreenStatusListener listener : copy) {
                if (on) {
                    listener.onScreenOn(context);
                } else {
                    listener.onScreenOff(context);
                }
            }
        }
    };

    private ScreenStatusManager() {
    }

    public static ScreenStatusManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(OnScreenStatusListener listener) {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        if (registeredOn != context) {
            listeners.clear();
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(receiver, filter);
            registeredOn = context;
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
