// Stand-in for the maker's library (com.amber.lib): told of packages added, removed and replaced.
package com.amber.lib.app;

import android.content.pm.PackageInfo;

public interface Callback {

    void onAppAdd(String packageName, PackageInfo packageInfo);

    /** packageInfo is null here: the package is gone. */
    void onAppRemove(String packageName, PackageInfo packageInfo);

    void onAppUpdate(String packageName, PackageInfo packageInfo);
}
