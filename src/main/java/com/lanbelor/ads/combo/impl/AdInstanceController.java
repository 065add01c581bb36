/*
 * Stands in for whichever child ad the group last pointed it at. Identity queries fall back to
 * default values while no child is set. Typed getters and view inflation branch on whether the
 * child is a NativeAd or a BannerAd. The reuse limit is a copy of the config's showCount taken at
 * construction, and release destroys the child when it supports destruction. setAdInstance is the
 * only way the child changes, and AdControllerGroup calls it before each relayed event.
 */
package com.lanbelor.ads.combo.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.analytics.AdAnalytics;
import com.lanbelor.ads.banner.base.BannerAd;
import com.lanbelor.ads.loader.AnalyticsProvider;
import com.lanbelor.ads.core.ad.AbstractAd;
import com.lanbelor.ads.config.NativeAdConfig;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.cache.AdInfo;
import com.lanbelor.ads.cache.ChainableAd;
import com.lanbelor.ads.core.base.ad.ability.AdDestroyable;
import com.lanbelor.ads.constant.AdPlatformNames;
import com.lanbelor.ads.constant.AdTypeNames;
import com.lanbelor.ads.nativead.base.NativeAd;

/**
 * 广告主体容器实现，封装子广告并渲染成视图等
 */
public class AdInstanceController extends AbstractAd implements ChainableAd, AnalyticsProvider {

  /**
   * Null until the group relays its first event, then replaced on every later one.
   */
  private AdInfo adInstance;
  private final int styleType;

  @NonNull
  protected NativeAdConfig adConfig;

  public AdInstanceController(@NonNull Context context, @NonNull AdController controller) {
    super(context, controller);
    // The inherited config is cast to NativeAdConfig; any other config type throws
    // ClassCastException here.
    adConfig = (NativeAdConfig) mAdConfig;
    // Copied once, so later changes to showCount do not change getReuseLimit.
    styleType = adConfig.showCount;
  }

  @Override
  protected void release() {
    // instanceof is false for null, so with no child only the destroyed mark is set.
    if (adInstance instanceof AdDestroyable) {
      ((AdDestroyable) adInstance).destroy();
    }
    markDestroyed();
  }

  @Override
  public String getAdId() {
    // A type-name prefix, an underscore, then the child's id, or a platform-name default while no
    // child is set.
    return AdTypeNames.nameOf(5) + "_"
        + (adInstance == null ? AdPlatformNames.nameOf(0) : adInstance.getAdId());
  }

  @Override
  public int getPlatformId() {
    return adInstance == null ? 0 : adInstance.getPlatformId();
  }

  @Nullable
  public BannerAd getBannerAd() {
    // Returns null instead of throwing when the child is not a banner.
    return isBannerAd() ? ((BannerAd) adInstance) : null;
  }

  @Nullable
  public NativeAd getNativeAd() {
    return isNativeAd() ? ((NativeAd) adInstance) : null;
  }

  @Nullable
  public AdInfo getAdInstance() {
    return adInstance;
  }

  public boolean isBannerAd() {
    return adInstance instanceof BannerAd;
  }

  public boolean isNativeAd() {
    return adInstance instanceof NativeAd;
  }

  /**
   * @return 子广告既不是原生广告也不是 Banner 广告时返回 null
   */
  @Nullable
  @Override
  public View inflateView(@Nullable ViewGroup container) {
    // 原生广告
    if (isNativeAd()) {
      // Native is tested before banner, so a child that is both types is inflated as native.
      return getNativeAd().inflateView(container);
    }
    // Banner 广告
    if (isBannerAd()) {
      return getBannerAd().inflateView(container);
    }
    return null;
  }

  protected void setAdInstance(AdInfo instance) {
    // No null check; passing null makes the id and platform fall back to their defaults.
    adInstance = instance;
  }

  @Override
  public int getReuseLimit() {
    // The showCount value captured in the constructor.
    return styleType;
  }

  @NonNull
  @Override
  public AdAnalytics getAnalytics() {
    // The child's analytics: every ad and controller is an AnalyticsProvider. A null child throws.
    return ((AnalyticsProvider) adInstance).getAnalytics();
  }
}
