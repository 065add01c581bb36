// Stand-in for the maker's library (com.amber.lib): the in-app update channel. The real one asks
// the app store, which is not rebuilt here, so this channel never finds an update.
package com.amber.lib.update.impl.channel.inapp;

import android.content.Context;

public class InAppChannel {

    /** Whether the store offers a newer version: never, as no store is reachable. */
    public boolean hasUpdate(Context context) {
        return false;
    }
}
