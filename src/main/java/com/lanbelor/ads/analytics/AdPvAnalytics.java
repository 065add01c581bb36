package com.lanbelor.ads.analytics;

/**
 * Page-view and ad-view analytics the SDK hands to the app.
 */
public class AdPvAnalytics {
}
