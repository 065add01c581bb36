/*
 * Turns one AdData entry plus its ControllerData into a typed ad config, and then into a
 * controller. Each entry point calls buildAdRequest for the shared fields and wraps the result in
 * the config subclass its caller needs: indexed, extended, native or banner. It then hands the
 * config to createAd, except for createSpaceAd, which builds an AdControllerGroup directly.
 * createAd dispatches first on the platform id and then on the config's type, and returns null
 * whenever no branch matches.
 */
package com.lanbelor.ads.cache2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.IAdPlatformCreator;
import com.lanbelor.ads.banner.config.NativeAdViewConfig;
import com.lanbelor.ads.banner.direct.BannerAdController;
import com.lanbelor.ads.banner.flow.FlowSourceSetBannerController;
import com.lanbelor.ads.config.BannerAdConfig;
import com.lanbelor.ads.config.BaseAdConfig;
import com.lanbelor.ads.config.ExtendedAdConfig;
import com.lanbelor.ads.config.IndexedAdConfig;
import com.lanbelor.ads.config.NativeAdConfig;
import com.lanbelor.ads.config.SimpleAdConfig;
import com.lanbelor.ads.controller.ConfiguredAdController;
import com.lanbelor.ads.core.manager.AdManager;
import com.lanbelor.ads.weight.BasicContentRequest;
import com.lanbelor.ads.weight.ContentRequest;
import com.lanbelor.ads.weight.PlainContentRequest;
import com.lanbelor.ads.weight.SplitContentRequest;
import com.lanbelor.ads.weight.WeightedContentRequest;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.data.FlowAdData;
import com.lanbelor.ads.data.TestForceConfig;
import com.lanbelor.ads.exception.AdException;
import com.lanbelor.ads.indexed.direct.IndexedAdController;
import com.lanbelor.ads.indexed.flow.IndexedFlowAdController;
import com.lanbelor.ads.avazu.AvazuInterstitialLoader;
import com.lanbelor.ads.interstitial.flow.FlowInterstitialController;
import com.lanbelor.ads.combo.impl.AdControllerGroup;

/**
 * Builds ad controllers and their configs from the ad data one manager receives. The switch in
 * createAd keys on the config's platformId field, which buildAdRequest fills from
 * AdData.getPlatform().
 */
public class CacheAdFactory {

    /**
     * Picks the controller for the config's platform and ad type.
     *
     * @return the controller, or null if no controller fits
     */
    public static ConfiguredAdController createAd(@NonNull AdManager manager, @NonNull BaseAdConfig baseAdConfig) throws AdException {
        // The casts below require the config to be an instance of the class that fits its type:
        // type 1 needs a BannerAdConfig, type 2 an IndexedAdConfig and type 3 an ExtendedAdConfig,
        // or a ClassCastException is thrown.
        int adType = baseAdConfig.type;
        switch (baseAdConfig.platformId) {
            // Any type other than 1, 2 or 3 breaks out of the switch and returns null.
            case 50017: {
                if (adType == 1) {
                    return new BannerAdController(manager, (BannerAdConfig) baseAdConfig);
                } else if (adType == 2) {
                    return new IndexedAdController(manager, (IndexedAdConfig) baseAdConfig);
                } else if (adType == 3) {
                    return new AvazuInterstitialLoader(manager, (ExtendedAdConfig) baseAdConfig);
                }
                break;
            }
            case 50010: { // this is flow
                // The flow branch reads its data from the config's extra, which buildAdRequest
                // fills from AdData.getFlowData(); an invalid flow entry yields null for every
                // type.
                FlowAdData flowData = (FlowAdData) baseAdConfig.extra;
                if (FlowAdData.isValid(flowData)) {
                    if (adType == 1) {
                        // A type-1 flow ad only gets a banner controller when it is a source-set
                        // ad; otherwise it falls through to null.
                        if (FlowAdData.isSourceSetAd(flowData)) {
                            return new FlowSourceSetBannerController(manager, (BannerAdConfig) baseAdConfig);
                        }
                    } else if (adType == 2) {
                        return new IndexedFlowAdController(manager, (IndexedAdConfig) baseAdConfig);
                    } else if (adType == 3) {
                        return new FlowInterstitialController(manager, (ExtendedAdConfig) baseAdConfig);
                    }
                }
                break;
            }
            default: {
                // Other platform ids are resolved through creators registered with the SDK and
                // keyed by platform id; an id with no creator yields null.
                IAdPlatformCreator creator = AmberAdSdk.getInstance().getAdPlatformCreators().get(baseAdConfig.platformId);
                if (creator != null) {
                    // The creator's adapter must itself be a ConfiguredAdController, or this cast
                    // throws.
                    return (ConfiguredAdController) creator.createAdapter(manager, baseAdConfig);
                }
                break;
            }
        }
        return null;
    }

    /**
     * create an indexed ad controller
     *
     * @param manager the parent manager
     * @param index   the ad index for indexed ad loader
     * @return ad controller for the ad data
     */
    @Nullable
    public static ConfiguredAdController createTypedAd(@NonNull AdManager manager, int step, int index, @NonNull ControllerData controllerData, @NonNull AdData data, @Nullable PlainContentRequest extendedRequest) throws AdException {
        // Builds the shared fields first, then rebuilds them as an IndexedAdConfig with the given
        // index before dispatching through createAd.
        BaseAdConfig baseAdConfig = buildAdRequest(step, manager.getAmberAppId(), controllerData, data, extendedRequest);
        IndexedAdConfig indexedAdConfig = IndexedAdConfig.toBuilder(baseAdConfig)
                .setIndex(index)
                .build();
        return createAd(manager, indexedAdConfig);
    }

    /**
     * create a refiller controller
     *
     * @param manager the parent manager
     * @return ad controller for the ad data
     */
    @Nullable
    static ConfiguredAdController createRefillAd(@NonNull AdManager manager, int step, @NonNull ControllerData controllerData, @NonNull AdData data, @Nullable BasicContentRequest basicRequest) throws AdException {
        // The refill path adds nothing beyond the shared fields; it only rebuilds them as an
        // ExtendedAdConfig, the class that createAd's type-3 branches cast to.
        BaseAdConfig baseAdConfig = buildAdRequest(step, manager.getAmberAppId(), controllerData, data, basicRequest);
        ExtendedAdConfig extendedConfig = ExtendedAdConfig.toBuilder(baseAdConfig)
                .build();
        return createAd(manager, extendedConfig);
    }

    /**
     * create a space ad controller group
     *
     * @param manager the parent manager
     * @return the group, or null if it holds no sub controller
     */
    @Nullable
    static AdControllerGroup createSpaceAd(@NonNull AdManager manager, int step, @NonNull NativeAdViewConfig viewConfig, int tab, @NonNull ControllerData controllerData,
                                           @NonNull AdData data, @Nullable WeightedContentRequest weightedRequest) throws AdException {
        BaseAdConfig baseAdConfig = buildAdRequest(step, manager.getAmberAppId(), controllerData, data, weightedRequest);
        // tab is stored as the show count; SpaceViewManager passes its space type here.
        NativeAdConfig nativeConfig = NativeAdConfig.toBuilder(baseAdConfig)
                .setNativeSource(viewConfig)
                .setShowCount(tab)
                .build();
        // Unlike the other entry points, this skips createAd's platform switch and hands the
        // config, controller data and ad data to the group, whose sub controllers decide whether
        // anything is returned.
        AdControllerGroup controller = new AdControllerGroup(manager, nativeConfig, controllerData, data);
        return controller.isSubControllerEmpty() ? null : controller;
    }

    /**
     * create a banner ad controller with the given view config
     *
     * @param manager the parent manager
     * @return ad controller for the ad data
     */
    @Nullable
    public static ConfiguredAdController createNativeAd(@NonNull AdManager manager, int step, @NonNull NativeAdViewConfig viewConfig, @NonNull ControllerData controllerData, @NonNull AdData data, @Nullable SplitContentRequest bannerRequest) throws AdException {
        BaseAdConfig baseAdConfig = buildAdRequest(step, manager.getAmberAppId(), controllerData, data, bannerRequest);
        // The view config goes into the banner config as its native source, and the type-1
        // branches of createAd cast to BannerAdConfig.
        BannerAdConfig bannerConfig = BannerAdConfig.toBuilder(baseAdConfig)
                .setNativeSource(viewConfig)
                .build();
        return createAd(manager, bannerConfig);
    }

    /**
     * Collects the fields every config shares. The placement and unit ids and the load methods
     * come from the controller data. The platform id, platform app and placement ids, eCPM price
     * and flow extra come from the ad data.
     */
    @NonNull
    private static BaseAdConfig buildAdRequest(int step, @NonNull String appId, @NonNull ControllerData controllerData, @NonNull AdData data, @Nullable ContentRequest loader) {
        SimpleAdConfig.SimpleAdConfigBuilder builder = SimpleAdConfig.newBuilder()
                .setPlacementId(controllerData.getConfigId())
                .setStep(step)

                .setOriginLoadMethod(controllerData.getOriginLoadMethod())
                .setLoadMethod(controllerData.getLoadMethod())
                .setPlatformId(data.getPlatform())
                .setAmberAppId(appId)
                .setAmberPlacementId(controllerData.getUnitId())

                .setPlatformAppId(data.getAppId())
                .setPlatformPlacementId(data.getPlacementId())
                .setPrice(data.getEcpm())
                .setLoader(loader)
                .setExtra(data.getFlowData());
        TestForceConfig testForceConfig = data.getTestForceConfig();
        // Test forcing is turned on only when the ad data carries a TestForceConfig, whose
        // load-success delay and success-to-failure setting are copied over.
        if (testForceConfig != null) {
            builder.setTestForce(true)
                    .setForceLoadSuccessDelay(testForceConfig.getForceLoadSuccessDelay())
                    .setForceLoadSuccess2Failure(testForceConfig.getForceLoadSuccess2Failure());
        }
        return builder.build();
    }
}
