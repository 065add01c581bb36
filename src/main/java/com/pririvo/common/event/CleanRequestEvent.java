package com.pririvo.common.event;

/**
 * Asks the boost page to clean the scanned apps. auto is true when the clean starts on its own
 * after the scan and false when the user confirmed it on the scan list.
 */
public class CleanRequestEvent {
    public final boolean auto;

    public CleanRequestEvent(boolean auto) {
        this.auto = auto;
    }
}
