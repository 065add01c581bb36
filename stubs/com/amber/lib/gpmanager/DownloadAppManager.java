// Stand-in for the maker's library (com.amber.lib): opens the app store page of a package.
package com.amber.lib.gpmanager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class DownloadAppManager {

    private static final DownloadAppManager INSTANCE = new DownloadAppManager();
    private static final String STORE_PACKAGE = "com.android.vending";

    private DownloadAppManager() {
    }

    /** The instance. */
    public static DownloadAppManager c() {
        return INSTANCE;
    }

    /**
     * Opens the store page of packageName in the store app, or in the browser when the store app
     * is missing; from is sent as the referrer. Returns whether a page was opened.
     */
    public boolean a(Context context, String packageName, String from) {
        String query = "details?id=" + packageName + "&referrer=" + Uri.encode("utm_source=" + from);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + query));
        intent.setPackage(STORE_PACKAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + query));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(web);
                return true;
            } catch (ActivityNotFoundException e2) {
                return false;
            }
        }
    }
}
