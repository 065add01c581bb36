// Stand-in for the maker's library (com.amber.lib): decides which events reach Firebase. By default
// every event does, unless the user refused data collection in PrivacyManager.
package com.amber.lib.statistical.firebase.extra;

import android.content.Context;

import com.amber.lib.statistical.privacy.PrivacyManager;

public class DefaultEventController {

    public boolean shouldLog(Context context, String logName) {
        return context == null || !PrivacyManager.getInstance().isUserRefusedAuthorizeDataCollection(context);
    }
}
