// Stand-in for the maker's library (com.amber.lib): progress and result of a scan for apps to stop.
// T is the item, R the temperature type.
package com.amber.lib.systemcleaner.listener;

import android.content.Context;

import java.util.List;

public interface IScanListener<T, R> {

    /** The scan started. */
    void e(Context context);

    /**
     * An app to stop was found: its number, the number of apps checked so far and in all, the
     * temperature before and the temperature expected once the apps found so far are stopped.
     */
    void f(Context context, int found, int checked, int total, R originTemperature, R expectedTemperature, T item);

    /** An app was checked: how many were checked so far, found so far and in all. */
    void h(Context context, int checked, int found, int total, R originTemperature, T item);

    /** The scan ended with the number of apps found, the temperature, and the apps to stop. */
    void c(Context context, int count, R originTemperature, List<T> items);
}
