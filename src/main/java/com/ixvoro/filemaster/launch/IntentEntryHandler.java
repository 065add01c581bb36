package com.ixvoro.filemaster.launch;

import android.content.Intent;

/**
 * Reads the intent that opened the app (deep link, app link or push) and says where to go next.
 */
public interface IntentEntryHandler {
    boolean canHandle(Intent intent);

    boolean isHandled();

    Intent getDeepLinkIntent();

    void handleDeepLink(Intent intent);

    void clearDeepLink();

    Intent getFcmIntent(Intent intent);

    void fetchRemoteConfig();

    void onAppForeground(Intent intent);

    void applyLanguage();
}
