// Stand-in for the maker's library (com.amber.lib): the Facebook app-events back-end. Once init has
// given it the app id and activate has run, events are logged (the Facebook SDK is not served here).
package com.amber.lib.statistical.facebook;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.amber.lib.statistical.EventAble;

public class FacebookEvent implements EventAble {

    public static final int TYPE = 2;
    private static final String TAG = "FacebookEvent";
    private static final FacebookEvent INSTANCE = new FacebookEvent();

    private volatile String appId;
    private volatile boolean activated;

    private FacebookEvent() {
    }

    public static FacebookEvent getInstance() {
        return INSTANCE;
    }

    public void init(Application application, String appId) {
        this.appId = appId;
    }

    public void activate() {
        activated = appId != null && !appId.isEmpty();
    }

    @Override
    public int getEventType() {
        return TYPE;
    }

    @Override
    public void sendEvent(Context context, String eventName, Bundle params) {
        if (!activated) {
            return;
        }
        Log.d(TAG, "app " + appId + " event " + eventName + " " + params);
    }
}
