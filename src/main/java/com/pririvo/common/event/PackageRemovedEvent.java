package com.pririvo.common.event;

/**
 * Posted when an app is removed from the device.
 */
public class PackageRemovedEvent {
    public final String packageName;

    public PackageRemovedEvent(String packageName) {
        this.packageName = packageName;
    }
}
