// Stand-in for the maker's library (com.amber.lib): lets the listed events always reach Firebase,
// and the others as the default controller decides.
package com.amber.lib.statistical.firebase.extra;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class EventControllerAlways extends DefaultEventController {

    private final List<String> alwaysLogged;

    public EventControllerAlways(List<String> alwaysLogged) {
        this.alwaysLogged = alwaysLogged == null ? new ArrayList<>() : new ArrayList<>(alwaysLogged);
    }

    @Override
    public boolean shouldLog(Context context, String logName) {
        return alwaysLogged.contains(logName) || super.shouldLog(context, logName);
    }
}
