// Stand-in for the maker's library (com.amber.lib): passes events to the added analytics back-ends
// (FirebaseEvent is bit 4 of the mask, FacebookEvent bit 2).
package com.amber.lib.statistical;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StatisticalManager {

    private static final StatisticalManager INSTANCE = new StatisticalManager();

    private final List<EventAble> eventAbles = new ArrayList<>();

    private StatisticalManager() {
    }

    public static StatisticalManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addEventAble(EventAble eventAble) {
        if (!eventAbles.contains(eventAble)) {
            eventAbles.add(eventAble);
        }
    }

    /** Sends the event to each added back-end whose bit is set in mask. */
    public void sendEvent(Context context, int mask, String eventName, Bundle params) {
        List<EventAble> copy;
        synchronized (this) {
            copy = new ArrayList<>(eventAbles);
        }
        for (EventAble eventAble : copy) {
            if ((eventAble.getEventType() & mask) != 0) {
                eventAble.sendEvent(context, eventName, params);
            }
        }
    }

    public void sendEvent(Context context, int mask, String eventName, Map<String, String> params) {
        sendEvent(context, mask, eventName, toBundle(params));
    }

    public void sendAllEvent(Context context, String eventName, Map<String, String> params) {
        sendEvent(context, ~0, eventName, toBundle(params));
    }

    private static Bundle toBundle(Map<String, String> params) {
        if (params == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }
}
