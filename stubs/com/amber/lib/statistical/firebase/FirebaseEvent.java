// Stand-in for the maker's library (com.amber.lib): the Firebase analytics back-end. It hands the
// events that its controller lets through, and the user properties, on to Firebase Analytics.
package com.amber.lib.statistical.firebase;

import android.content.Context;
import android.os.Bundle;

import com.amber.lib.config.GlobalConfig;
import com.amber.lib.statistical.EventAble;
import com.amber.lib.statistical.firebase.extra.DefaultEventController;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseEvent implements EventAble {

    public static final int TYPE = 4;
    private static final FirebaseEvent INSTANCE = new FirebaseEvent();

    private volatile DefaultEventController eventController = new DefaultEventController();

    private FirebaseEvent() {
    }

    public static FirebaseEvent getInstance() {
        return INSTANCE;
    }

    public void setEventController(DefaultEventController controller) {
        eventController = controller == null ? new DefaultEventController() : controller;
    }

    public void setUserProperty(String name, String value) {
        FirebaseAnalytics.getInstance(GlobalConfig.getInstance().getGlobalContext()).setUserProperty(name, value);
    }

    @Override
    public int getEventType() {
        return TYPE;
    }

    @Override
    public void sendEvent(Context context, String eventName, Bundle params) {
        if (eventController.shouldLog(context, eventName)) {
            FirebaseAnalytics.getInstance(context).logEvent(eventName, params);
        }
    }
}
