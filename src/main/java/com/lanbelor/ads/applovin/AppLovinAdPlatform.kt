/*
 * Registers the AppLovin ad platform under key 50027 and builds an ad controller for each incoming
 * config. performInit always starts SDK initialization and reports success through
 * notifyInitSuccess once the SDK calls back. In testMode that start is put off until the first
 * Activity is created. Both paths then set up BiddingKit and start a bid token fetch on the
 * fetcher shared by all instances. The companion instance property looks up the platform
 * registered in AmberAdSdk under the same key. It throws if that entry is missing or of another
 * type.
 */
package com.lanbelor.ads.applovin

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.applovin.biddingkit.bridge.BiddingKit
import com.applovin.sdk.AppLovinSdk
import com.lanbelor.ads.AmberAdSdk
import com.lanbelor.ads.BaseAdPlatform
import com.lanbelor.ads.applovin.bidding.BidTokenFetcher
import com.lanbelor.ads.applovin.bidding.BiddingAd
import com.lanbelor.ads.callback.ResultCallback
import com.lanbelor.ads.config.BaseAdConfig
import com.lanbelor.ads.config.ExtendedAdConfig
import com.lanbelor.ads.config.IndexedAdConfig
import com.lanbelor.ads.config.RewardedAdConfig
import com.lanbelor.ads.controller.AdController
import com.lanbelor.ads.core.manager.AdManager
import com.lanbelor.ads.exception.AdException
import com.lanbelor.ads.utils.ActivityLifecycleAdapter
import com.lanbelor.ads.utils.DeviceInfoUtil
import com.lanbelor.ads.utils.VersionUtils

class AppLovinAdPlatform(val testMode: Boolean = false) : BaseAdPlatform() {

    override fun getKey(): Int = 50027

    override fun getPlatformName(): String = "applovin"

    override fun getVersionCode(): Int = VersionUtils.readVersionCode("LIB_AD_APPLOVIN_VERSION_CODE")

    override fun performInit(context: Context, key: String?) {
        // Verbose SDK logging only in test ad mode
        AppLovinSdk.getInstance(context).settings.setVerboseLogging(AmberAdSdk.getInstance().isTestAd)
        // testMode also sets the mediation provider to "max" and uses the device id as the user
        // identifier.
        if (testMode) {
            AppLovinSdk.getInstance(context).setMediationProvider("max")
            AppLovinSdk.getInstance(context).userIdentifier = DeviceInfoUtil.getDeviceId(context)
            val application = context.applicationContext as? Application
            application?.registerActivityLifecycleCallbacks(AppLovinInitCallbacks(application, this))
        } else {
            AppLovinSdk.initializeSdk(context) { notifyInitSuccess() }
        }
        // This runs in both branches right after initialization is requested, without waiting for
        // it to finish. The first token fetch has no callback.
        BiddingKit.init(context)
        initializer.fetchToken(null)
    }

    /**
     * Starts another token fetch on the shared fetcher, this time delivering its result to the
     * given callback.
     */
    @Synchronized
    fun setCallback(callback: ResultCallback<String?>) {
        initializer.fetchToken(callback)
    }

    override fun buildAdapter(adManager: AdManager, config: BaseAdConfig): AdController? {
        // Test ads use fixed ad unit ids
        val adConfig = if (AmberAdSdk.getInstance().isTestAd && testMode) {
            when (config.type) {
                2 -> {
                    val builder = IndexedAdConfig.toBuilder(config)
                    builder.setExtraB(if ((config as IndexedAdConfig).index == 1003) "APPLOVIN_TEST_AD_UNIT_ID_1" else "APPLOVIN_TEST_AD_UNIT_ID_2")
                    builder.build()
                }
                3 -> {
                    val builder = ExtendedAdConfig.toBuilder(config)
                    builder.setExtraB("APPLOVIN_TEST_AD_UNIT_ID_3")
                    builder.build()
                }
                4 -> {
                    val builder = RewardedAdConfig.toBuilder(config)
                    builder.setExtraB("APPLOVIN_TEST_AD_UNIT_ID_4")
                    builder.build()
                }
                else -> config
            }
        } else {
            config
        }

        return try {
            // The controller is chosen by the platformId of the incoming config, not of adConfig.
            if (config.platformId == 50035) {
                BiddingAd(adManager, adConfig!!)
            } else {
                ApplovinController(adManager, adConfig!!)
            }
        } catch (e: AdException) {
            null
        }
    }

    /**
     * Holds the application so the callback can unregister itself after the first Activity
     * creation.
     */
    class AppLovinInitCallbacks(private val application: Application, private val platform: AppLovinAdPlatform)
        : ActivityLifecycleAdapter() {
        @SuppressLint("MissingPermission")
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            AppLovinSdk.initializeSdk(activity) { platform.notifyInitSuccess() }
            // Initialize once, on the first created activity
            application.unregisterActivityLifecycleCallbacks(this)
        }
    }

    companion object {
        /**
         * Shared by every platform instance, so performInit and setCallback feed token fetches
         * into the same object.
         */
        private val initializer = BidTokenFetcher()

        @JvmStatic
        val instance: AppLovinAdPlatform
            get() = AmberAdSdk.getInstance().adPlatformCreators[50027] as AppLovinAdPlatform
    }
}
