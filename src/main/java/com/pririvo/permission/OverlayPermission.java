/*
 * Answers the permission library's three questions for the overlay right: which manifest
 * permission it is, whether Settings.canDrawOverlays grants it now, and which Settings screen to
 * open.
 */
package com.pririvo.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import arch.talent.permissions.spec.SpecialPermission;

/**
 * Drawing over other apps, granted on its own system screen.
 */
public class OverlayPermission extends SpecialPermission {
    @Override
    public String getPermission() {
        return Manifest.permission.SYSTEM_ALERT_WINDOW;
    }

    @Override
    public boolean isGranted(Context context) {
        return Settings.canDrawOverlays(context);
    }

    @Override
    public Intent getSettingsIntent(Context context) {
        // The package: URI opens the screen for this app directly instead of the list of all apps.
        return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
    }
}
