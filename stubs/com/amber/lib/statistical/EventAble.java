// Stand-in for the maker's library (com.amber.lib): an analytics back-end that StatisticalManager
// hands events to.
package com.amber.lib.statistical;

import android.content.Context;
import android.os.Bundle;

public interface EventAble {

    /** The bit of this back-end in the mask of StatisticalManager.sendEvent. */
    int getEventType();

    void sendEvent(Context context, String eventName, Bundle params);
}
