package com.pririvo.analytics;

public class AnalyticsConfig {
    /**
     * Seconds after a battery optimisation during which the tools notification shows no low-battery
     * alert: one hour, as TimeTickerService waits one hour after it before a battery reminder.
     */
    public static final long BATTERY_CHECK_INTERVAL = 60 * 60;
}
