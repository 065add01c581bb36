package com.pririvo.permission;

import arch.talent.permissions.PermissionManager;

/**
 * The app's listener on the permission library's answers.
 */
public abstract class PermissionListener implements PermissionManager.Listener {
}
