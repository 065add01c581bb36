// Stand-in for the maker's library (com.amber.lib): progress and result of stopping apps.
// T is the item, R the temperature type.
package com.amber.lib.systemcleaner.listener;

import android.content.Context;

public interface IExecListener<T, R> {

    /** Stopping started. */
    void a(Context context);

    /**
     * One app was stopped: its number, the number in all, the percent done, the temperature now,
     * the temperature before and the drop so far.
     */
    void g(Context context, int index, int total, int percent, R temperature, R originTemperature, R drop, T item);

    /** All apps were stopped: the temperature before and now. */
    void b(Context context, R originTemperature, R nowTemperature);

    /** Done: the temperature before, now, and the whole drop. */
    void d(Context context, R originTemperature, R nowTemperature, R totalDrop);
}
