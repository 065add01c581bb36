// Stand-in for the maker's library (com.amber.lib): chooses the packages a Callback hears of.
package com.amber.lib.app;

import android.content.pm.PackageInfo;

public interface PackageFilter {

    boolean accept(String packageName, PackageInfo packageInfo);
}
