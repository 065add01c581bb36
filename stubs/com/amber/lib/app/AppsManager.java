// Stand-in for the maker's library (com.amber.lib): listens for package added, removed and replaced
// broadcasts and passes each to the registered callbacks whose filter accepts the package.
// Registrations belong to the current Application: a new one (as in each test) starts afresh.
package com.amber.lib.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.amber.lib.config.GlobalConfig;

import java.util.ArrayList;
import java.util.List;

public class AppsManager {

    private static final AppsManager INSTANCE = new AppsManager();

    private final List<Callback> callbacks = new ArrayList<>();
    private final List<PackageFilter> filters = new ArrayList<>();
    private Context registeredOn;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Uri data = intent.getData();
            String packageName = data == null ? null : data.getSchemeSpecificPart();
            if (packageName == null) {
                return;
            }
            String action = intent.getAction();
            // An update sends removed and added with EXTRA_REPLACING and then replaced; only the
            // last one counts, as an update.
            boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            if (Intent.ACTION_PACKAGE_ADDED.equals(action) && !replacing) {
                dispatch(0, packageName, packageInfoOf(context, packageName));
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && !replacing) {
                dispatch(1, packageName, null);
            } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                dispatch(2, packageName, packageInfoOf(context, packageName));
            }
        }
    };

    private AppsManager() {
    }

    public static AppsManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Callback callback, PackageFilter filter) {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        if (registeredOn != context) {
            callbacks.clear();
            filters.clear();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            intentFilter.addDataScheme("package");
            context.registerReceiver(receiver, intentFilter);
            registeredOn = context;
        }
        callbacks.add(callback);
        filters.add(filter);
    }

    private static PackageInfo packageInfoOf(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private void dispatch(int event, String packageName, PackageInfo packageInfo) {
        List<Callback> callbackList;
        List<PackageFilter> filterList;
        synchronized (this) {
            callbackList = new ArrayList<>(callbacks);
            filterList = new ArrayList<>(filters);
        }
        for (int i = 0; i < callbackList.size(); i++) {
            PackageFilter filter = filterList.get(i);
            if (filter != null && !filter.accept(packageName, packageInfo)) {
                continue;
            }
            Callback callback = callbackList.get(i);
            if (event == 0) {
                callback.onAppAdd(packageName, packageInfo);
            } else if (event == 1) {
                callback.onAppRemove(packageName, packageInfo);
            } else {
                callback.onAppUpdate(packageName, packageInfo);
            }
        }
    }
}
