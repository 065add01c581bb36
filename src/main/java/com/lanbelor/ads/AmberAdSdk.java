/*
 * Defines the public face of the ad SDK: an abstract API reached through getInstance, a holder for
 * bidding eCPM factors, and the settings object an app passes to initSDK. InitialConfig can only
 * be created through its nested builder. The builder writes straight into one config object and
 * hands that same object out from build. Platform creators are kept in insertion order, each under
 * its key and, when different, its platform id. For any given number, the first creator registered
 * under it is kept.
 */
package com.lanbelor.ads;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.protocol.impl.ImplUtil;
import com.lanbelor.ads.banner.base.BannerAd;
import com.lanbelor.ads.cache2.AdManagerFactory;
import com.lanbelor.ads.callback.AdLifecycleListener;
import com.lanbelor.ads.core.listener.provider.NativeProvider;
import com.lanbelor.ads.core.listener.provider.RewardedProvider;
import com.lanbelor.ads.fullscreen.base.FullScreenAd;
import com.lanbelor.ads.image.ImageEngine;
import com.lanbelor.ads.combo.impl.AdInstanceController;
import com.lanbelor.ads.interstitial.BaseInterstitial;
import com.lanbelor.ads.loader.custom.provider.AppOpenProvider;
import com.lanbelor.ads.loader.custom.provider.BannerProvider;
import com.lanbelor.ads.loader.custom.provider.InterstitialProvider;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

/**
 * Callers reach the concrete implementation only through getInstance, and
 * AmberAdSdkImpl.getInnerInstance casts that result, so a different subclass returned there would
 * make that cast throw ClassCastException.
 */
@Keep
public abstract class AmberAdSdk {

    public static final String KEY_FLOW_INTERSTITIAL_ACTIVITY = "key_flow_interstitial_activity";

    /**
     * Delegates entirely to ImplUtil for the class AmberAdSdk; nothing here creates or caches the
     * object.
     */
    public static AmberAdSdk getInstance() {
        return ImplUtil.getInstance(AmberAdSdk.class);
    }

    public abstract String getAppID();

    public abstract Context getContext();

    public abstract boolean isTestAd();

    public abstract void logLevel(Level level);

    public abstract long getFirstOpenTime();

    public abstract AdManagerFactory getAdManagerFactory();

    @NonNull
    public abstract AdsGlobalConfig getGlobalConfig();

    /**
     * In AmberAdSdkImpl this only stores the array in the AdsGlobalConfig returned by
     * getGlobalConfig.
     */
    public abstract void setBiddingEcpmFactors(double[] ecpmFactors);

    public abstract void setAdBlockPlugin(@Nullable AdBlockPlugin adBlockPlugin);

    public abstract void setAdChoicesPlacement(int placement);

    public abstract int getAdChoicesPlacement();

    // APP 与平台SDK的创建器映射
    public abstract Map<Integer, IAdPlatformCreator> getAdPlatformCreators();

    @NonNull
    public abstract com.lanbelor.ads.compliance.AdComplianceService getAdComplianceService();

    public abstract com.lanbelor.ads.analytics.AdPvAnalytics getAdPvAnalytics();

    /**
     * 获取 AmberAdSDK 初始化配置信息
     *
     * @return {@link InitialConfig}
     */
    @Nullable
    public abstract InitialConfig getInitialConfig();

    /**
     * In AmberAdSdkImpl a null argument throws IllegalArgumentException. getInitialConfig and
     * getAppID stay null until this has run.
     */
    public abstract AmberAdSdk initSDK(@NonNull InitialConfig initialConfig);

    /**
     * In AmberAdSdkImpl this only clears the hasInit flag; the subsystems started by initSDK keep
     * running.
     */
    @Deprecated
    public abstract void unInit();

    public interface AdEventListener {
        void onEvent(@NonNull String eventName, @Nullable Bundle params);
    }

    //================================================================================
    // Ads global config
    //================================================================================

    public static class AdsGlobalConfig {
        /**
         * ecpm factors
         */
        @Nullable
        private double[] ecpmFactors;

        /**
         * Returns the stored array itself, not a copy, so a caller that writes into it changes the
         * factors every other reader sees; null when none were set.
         */
        public double[] getEcpmFactors() {
            return ecpmFactors;
        }

        public void setEcpmFactors(@Nullable double[] ecpmFactors) {
            this.ecpmFactors = ecpmFactors;
        }
    }

    //================================================================================
    // Initial config
    //================================================================================
    /**
     * 广告初始化配置类
     */
    public static class InitialConfig {
        protected String appId;
        /**
         * AmberAdSdkImpl turns logging fully on when this is true or its debug flag is set,
         * otherwise fully off.
         */
        protected boolean logEnabled;
        /**
         * Defaults to true, so ads stay on unless setAdEnabled(false) is called on the builder.
         */
        protected boolean adEnabled = true;
        protected boolean adComplianceIntercept = false;
        // 实现了 IAdPlatformCreator 的类的集合
        protected Map<Integer, IAdPlatformCreator> adPlatformCreators = new LinkedHashMap<>();
        protected AdLifecycleListener adLifecycleListener;

        /**
         * Holds an AdEventListener despite its name; setEventListener fills it, while
         * AmberAdSdk.setAdBlockPlugin stores a different object elsewhere.
         */
        @Nullable
        protected AdEventListener adBlockPlugin; // 广告拦截插件

        private boolean cacheEnabled = false;
        private boolean preloadEnabled = false;

        @Nullable
        protected ImageEngine imageLoaderEngine; // Image loader engine

        // 广告类型扩展接口
        @Nullable
        protected NativeProvider<BaseInterstitial> nativeProvider;
        @Nullable
        protected InterstitialProvider<BannerAd> interstitialProvider;
        @Nullable
        protected BannerProvider<BannerAd> bannerProvider;
        @Nullable
        protected RewardedProvider<AdInstanceController> rewardedProvider;
        @Nullable
        protected AppOpenProvider<FullScreenAd> appOpenProvider;

        /**
         * Private so a config can only come from InitialConfigBuilder, which fills the fields
         * directly.
         */
        private InitialConfig() {
        }


        @Nullable
        public AdEventListener getAdBlockPlugin() {
            return adBlockPlugin;
        }

        public boolean isAdComplianceIntercept() {
            return adComplianceIntercept;
        }

        public boolean isAdEnabled() {
            return adEnabled;
        }

        public boolean isCacheEnabled() {
            return cacheEnabled;
        }

        public boolean isPreloadEnabled() {
            return preloadEnabled;
        }

        /**
         * 广告初始化配置构建类
         */
        public static class InitialConfigBuilder {
            private InitialConfig config;

            /**
             * Creates the single config this builder returns from build; every other setting
             * starts at its field default.
             */
            public InitialConfigBuilder(String appId, boolean logEnabled) {
                config = new InitialConfig();
                config.appId = appId;
                config.logEnabled = logEnabled;
            }

            /**
             * 添加对应 SDK 的适配器
             *
             * @param adPlatformCreator 广告平台的Adapter
             * @return this builder
             * @see IAdPlatformCreator  广告平台的Adapter接口,继承并实现该接口
             */
            public InitialConfigBuilder addPlatform(@NonNull IAdPlatformCreator adPlatformCreator) {
                if (adPlatformCreator == null) {
                    throw new IllegalArgumentException("IAdPlatformCreator must be not null.");
                }
                // The first creator registered under a number wins; a later creator with the same
                // key is ignored rather than replacing it.
                int key = adPlatformCreator.getKey();
                // put key
                if (!config.adPlatformCreators.containsKey(key)) {
                    config.adPlatformCreators.put(key, adPlatformCreator);
                }
                // put platformId
                int platformId = adPlatformCreator.getPlatformId();
                // With BaseAdPlatform's default getPlatformId equal to getKey, this lookup finds
                // the entry just added and adds nothing. For key 5 and platform id 12, the creator
                // ends up under both 5 and 12.
                if (!config.adPlatformCreators.containsKey(platformId)) {
                    config.adPlatformCreators.put(platformId, adPlatformCreator);
                }
                return this;
            }

            /**
             * Returns the builder's own object, not a copy, so setters or addPlatform called after
             * build change a config that may already be in use.
             */
            public InitialConfig build() {
                return config;
            }

            public InitialConfigBuilder setAdEnabled(boolean enabled) {
                config.adEnabled = enabled;
                return this;
            }

            public InitialConfigBuilder setCacheEnabled(boolean cacheEnabled) {
                config.cacheEnabled = cacheEnabled;
                return this;
            }

            /**
             * Lets each loaded interstitial start a background load into the ad cache.
             */
            public InitialConfigBuilder setPreloadEnabled(boolean preloadEnabled) {
                config.preloadEnabled = preloadEnabled;
                return this;
            }

            /**
             * Stored in the field named adBlockPlugin and read back through getAdBlockPlugin;
             * passing null clears it.
             */
            public InitialConfigBuilder setEventListener(@Nullable AdEventListener adBlockPlugin) {
                config.adBlockPlugin = adBlockPlugin;
                return this;
            }
        }
    }

}
