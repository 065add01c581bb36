// Stand-in for the maker's library (com.amber.lib): asks its update channels for a newer version of
// the app. The only channel, the in-app (store) one, finds none, so no update flow starts.
package com.amber.lib.update;

import android.content.Context;
import android.util.Log;

import com.amber.lib.config.GlobalConfig;
import com.amber.lib.update.impl.channel.inapp.InAppChannel;

import java.util.ArrayList;
import java.util.List;

public class AppUpdateRecoverManager {

    private static final AppUpdateRecoverManager INSTANCE = new AppUpdateRecoverManager();

    private final List<InAppChannel> channels = new ArrayList<>();

    private AppUpdateRecoverManager() {
    }

    public static AppUpdateRecoverManager getInstance() {
        return INSTANCE;
    }

    public synchronized AppUpdateRecoverManager addUpdateChannel(InAppChannel channel) {
        channels.add(channel);
        return this;
    }

    public synchronized void startWork() {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        for (InAppChannel channel : channels) {
            if (channel.hasUpdate(context)) {
                Log.i("AppUpdate", "update available");
                return;
            }
        }
    }
}
