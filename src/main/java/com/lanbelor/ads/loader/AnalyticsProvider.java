/*
 * Declares the one accessor through which ad loading exposes its event analytics.
 */
package com.lanbelor.ads.loader;

import androidx.annotation.NonNull;

import com.lanbelor.ads.analytics.AdAnalytics;

/**
 * Ads 广告加载提供事件回调统计工具
 *
 */
public interface AnalyticsProvider {
    @NonNull
    AdAnalytics getAnalytics();
}
