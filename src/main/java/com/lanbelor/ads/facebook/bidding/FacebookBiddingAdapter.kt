/*
 * Runs a Facebook Bidding Kit auction for one configured ad slot and, depending on configuration,
 * turns the winning bid into a native, native banner, interstitial or rewarded creative. loadAd
 * checks the config, gets a bidder token from the FacebookPlatform and builds a bidder for the
 * format that matches adConfig.type. It posts the bid result to the main handler, where the bid is
 * stored, the price is set and every registered AdLoadListener hears onLoaded. The mediation layer
 * then reports win or loss through setCurrentPrice or setFloorPrice. Whichever of onClosed or
 * onShown comes first decides whether a deferred creative is loaded or the slot fails, and
 * failures go both to the bid listeners and to the renderer.
 */
package com.lanbelor.ads.facebook.bidding

import android.text.TextUtils
import com.facebook.biddingkit.bidders.BidResponseCallback
import com.facebook.biddingkit.bidders.BidderWithNotifier
import com.facebook.biddingkit.facebook.bidder.FacebookBidder
import com.facebook.biddingkit.gen.BidWithNotification
import com.facebook.biddingkit.gen.FacebookAdBidFormat
import com.facebook.biddingkit.utils.MultiAsyncTaskExecutor
import com.lanbelor.ads.AmberAdSdk
import com.lanbelor.ads.impression.AdInstance
import com.lanbelor.ads.cache.AdInfo
import com.lanbelor.ads.callback2.AdLoadListener
import com.lanbelor.ads.callback2.AdPriceListener
import com.lanbelor.ads.callback2.AdStateListener
import com.lanbelor.ads.config.BaseAdConfig
import com.lanbelor.ads.config.IndexedAdConfig
import com.lanbelor.ads.controller.ConfiguredAdController
import com.lanbelor.ads.error.AdError2
import com.lanbelor.ads.core.manager.AdManager
import com.lanbelor.ads.exception.AdException
import com.lanbelor.ads.facebook.FacebookPlatform
import com.lanbelor.ads.facebook.banner.FbNativeBannerAd
import com.lanbelor.ads.facebook.interstitial.FacebookInterstitialAd
import com.lanbelor.ads.facebook.rewarded.FacebookRewardedAd
import com.lanbelor.ads.facebook.nativead.FacebookNativeAd
import com.lanbelor.ads.constant.AdPlatformNames
import com.lanbelor.ads.constant.AdTypeNames
import com.lanbelor.ads.utils.AdLogger

class FacebookBiddingAdapter @Throws(AdException::class) constructor(
    adManager: AdManager,
    adConfig: BaseAdConfig
) : ConfiguredAdController(adManager, adConfig), AdPriceListener, AdStateListener {

    /**
     * Receivers of onLoaded and onFailed. setListener drops null and appends without checking for
     * duplicates, so a listener added twice is called twice.
     */
    private val bidListeners = mutableListOf<AdLoadListener>()

    /**
     * Shared by setCurrentPrice and setFloorPrice so that only the first of them reports to the
     * winning bid. Later calls of either are ignored for the life of this adapter.
     */
    @Volatile
    private var notified = false

    /**
     * Set by notifyWin and passed to the impression tracker in trackAd; both stay null until
     * notifyWin runs.
     */
    private var sessionId: String? = null
    private var payloadId: String? = null

    /**
     * Both hold the same response after a successful bid: winningBid receives the win or loss
     * notice, and pendingBid is what onClosed turns into a creative.
     */
    private var winningBid: BidWithNotification? = null
    private var pendingBid: BidWithNotification? = null
    /**
     * Auction prices from notifyWin. -1 means not yet known, and getVirtualPrice treats any value
     * that is not above zero as missing.
     */
    private var winPrice = -1.0
    private var lossPrice = -1.0

    /**
     * Shared by onClosed and onShown so that only the first of them acts.
     */
    private var reported = false

    /**
     * A true result (step 3, originLoadMethod "9", loadMethod 7 or 8) defers creative loading to onClosed.
     * Otherwise the creative is requested right after the bid.
     */
    override fun isReady(): Boolean {
        return adConfig.step == 3 &&
                "9" == adConfig.originLoadMethod &&
                listOf(
                    7,
                    8,
                ).contains(adConfig.loadMethod)
    }

    override fun setListener(bidListener: AdLoadListener?) {
        bidListener?.let { bidListeners.add(bidListener) }
    }

    private fun createBidder(callback: (BidderWithNotifier?) -> Unit) {
        // The platform creator is looked up under key 50001, and the cast throws if that entry is
        // missing or is not a FacebookPlatform. The token goes to buildBidder, which hands
        // callback either a bidder or null.
        val platform = AmberAdSdk.getInstance().adPlatformCreators[50001] as FacebookPlatform
        platform.requestBidderToken { token -> buildBidder(callback, this, token) }
    }

    override fun loadAd() {
        // Configuration checks come first. Each failure is reported through notifyFailure, and no
        // bid is requested.
        if (TextUtils.isEmpty(adConfig.platformAppId)) {
            AdLogger.error("${AdTypeNames.nameOf(adTypeId)} ${AdPlatformNames.nameOf(platformId)} appId is null.")
            notifyFailure(this, "AppId is null")
            return
        }
        if (TextUtils.isEmpty(placementId)) {
            AdLogger.error("${AdTypeNames.nameOf(adTypeId)} ${AdPlatformNames.nameOf(platformId)} placementId is null.")
            notifyFailure(this, "placementId is null")
            return
        }
        // Indexed configs are accepted only with index 1001; other config types skip this check.
        if (adConfig is IndexedAdConfig && (adConfig as IndexedAdConfig).index != 1001
        ) {
            notifyFailure(this, "Don't support AdTypeId:${adConfig.type}.")
            return
        }

        val adapter = this
        createBidder { bidder: BidderWithNotifier? ->
            if (bidder != null) {
                analytics.logEvent("lib_ad_bid_req")
                BiddingAnalysis.instance.onRequestBid(adapter)
                // Both outcomes are reposted to the main handler, so handleResponse and
                // handleFailure run on its thread whatever thread the bidder calls back on.
                bidder.retrieveBidWithNotificationCompleted(
                    object : BidResponseCallback {
                        override fun handleBidResponse(bidResponse: BidWithNotification?) {
                            HandlerHolder.getMainHandler().post { handleResponse(bidResponse, adapter) }
                        }

                        override fun handleBidResponseFailure(error: String?) {
                            HandlerHolder.getMainHandler().post { handleFailure(adapter, error) }
                        }

                        private fun handleResponse(
                            bidResponse: BidWithNotification?,
                            adapter: FacebookBiddingAdapter
                        ) {
                            if (bidResponse == null) {
                                notifyFailure(adapter, "facebook bidResponse is null.")
                                return
                            }

                            // A bid with an empty placement id or payload is rejected, because
                            // createAdFromBid needs both to build and load the creative.
                            if (TextUtils.isEmpty(bidResponse.getPlacementId())
                                || TextUtils.isEmpty(bidResponse.getPayload())
                            ) {
                                notifyFailure(adapter, "facebook bid is invalid.")
                                return
                            }

                            // The bid is stored before listeners hear onLoaded, so a win or loss
                            // notice that follows finds a bid to notify. A notice that arrives
                            // while winningBid is still null sends nothing, yet it still sets
                            // notified.
                            setWinningBid(adapter, bidResponse)
                            // The bid price divided by 100 becomes this adapter's price, which
                            // createAdFromBid later copies onto the creative.
                            adapter.setPrice((bidResponse.getPrice() / 100).toDouble())
                            setPendingBid(adapter, bidResponse)
                            BiddingAnalysis.instance.onBidValueGet(adapter)
                            for (listener in getBidListeners(adapter)) {
                                listener.onLoaded(adapter)
                            }

                            // When isReady is false the creative is requested at once. Otherwise
                            // it waits for onClosed, and if onShown comes first the slot fails
                            // instead.
                            if (!adapter.isReady()) {
                                AdLogger.debug("FBBiddingAdapter ${adapter.placementId},${adapter.pid} \u4e0d\u62e6\u622a")
                                sendBidResult(adapter, bidResponse)
                            } else {
                                AdLogger.debug("FBBiddingAdapter ${adapter.placementId},${adapter.pid} \u62e6\u622a")
                            }
                        }

                        private fun handleFailure(adapter: FacebookBiddingAdapter, error: String?) {
                            notifyFailure(adapter, error)
                        }
                    })
            } else {
                // Reached when the token was empty or adConfig.type has no bid format in
                // buildBidder.
                notifyFailure(this, "Auction bidder Create is null.")
            }
        }
    }

    /**
     * Builds the creative class that matches adConfig.type (1 native, 2 native banner, 3
     * interstitial, 4 rewarded). It gives the creative this adapter's price, registers impression
     * tracking and loads it from the bid payload; any other type fails the load.
     */
    private fun createAdFromBid(winningBid: BidWithNotification) {
        when (adConfig.type) {
            1 -> {
                val nativeAd = FacebookNativeAd(context, this, winningBid.getPlacementId())
                nativeAd.setPrice(price)
                trackAd(nativeAd)
                nativeAd.loadBidAd(winningBid.getPayload())
            }
            2 -> {
                val nativeBannerAd = FbNativeBannerAd(context, this, winningBid.getPlacementId())
                nativeBannerAd.setPrice(price)
                trackAd(nativeBannerAd)
                nativeBannerAd.loadAdWithBid(winningBid.getPayload())
            }
            3 -> {
                val interstitialAd = FacebookInterstitialAd(context, this, winningBid.getPlacementId())
                interstitialAd.setPrice(price)
                trackAd(interstitialAd)
                interstitialAd.loadBidAd(winningBid.getPayload())
            }
            4 -> {
                val rewardAd = FacebookRewardedAd(context, this, winningBid.getPlacementId())
                rewardAd.setPrice(price)
                trackAd(rewardAd)
                rewardAd.loadAdWithBid(winningBid.getPayload())
            }
            else -> notifyFailure(this, "Don't support AdTypeId:${adConfig.type}.")
        }
    }

    /**
     * Only ads that are AdInstance get tracking. sessionId and payloadId come from notifyWin and
     * are null if it has not run yet.
     */
    private fun trackAd(ad: AdInfo) {
        if (ad is AdInstance) {
            ad.impressionTracker?.track(
                this.adConfig.placementId,
                sessionId,
                payloadId
            )
        }
    }

    /**
     * Derives a price estimate from the two notifyWin prices. Examples: win 2.0 with loss 1.0
     * gives (2.0 + 0.75) / 2 = 1.375; win 2.0 with loss -1 gives 1.0; win -1 with loss 1.0 gives
     * 2.125. A price of exactly 0 fits no branch, so win 0 with loss 1.0, or win 2.0 with loss 0,
     * yields -1.
     */
    fun getVirtualPrice(): Double {
        val virtualPrice: Double
        if (winPrice > 0 && lossPrice > 0) {
            virtualPrice = (winPrice + lossPrice * 0.75) / 2
        } else if (winPrice > 0 && lossPrice < 0) {
            virtualPrice = winPrice * 0.5
        } else if (winPrice < 0 && lossPrice > 0) {
            virtualPrice = lossPrice * 2.125
        } else {
            virtualPrice = -1.0
        }
        AdLogger.debug("TaiChi_Biding=>mWinPrice:$winPrice,mLossPrice:$lossPrice,virtualPrice:$virtualPrice")

        return virtualPrice
    }

    /**
     * Only records the auction outcome. The bidder is not told here; that happens in
     * setCurrentPrice or setFloorPrice.
     */
    override fun notifyWin(sessionId: String?, winPrice: Double, payloadId: String?, lossPrice: Double) {
        this.sessionId = sessionId
        this.winPrice = winPrice
        this.payloadId = payloadId
        this.lossPrice = lossPrice
    }

    override fun setCurrentPrice(winPrice: Double) {
        // The winPrice argument is not used. Whichever of this and setFloorPrice takes the
        // notified flag first decides the notice; this one sends notifyWin to the stored bid on
        // the Bidding Kit general executor.
        if (!notified) {
            notified = true
            AdLogger.debug("FBBidding notifyWin")
            MultiAsyncTaskExecutor.GENERAL_EXECUTOR.execute {
                notifyWinTo(this@FacebookBiddingAdapter)
            }
        }
    }

    override fun setFloorPrice(lossPrice: Double) {
        // Mirror of setCurrentPrice that sends notifyLoss instead; the lossPrice argument is not
        // used.
        if (!notified) {
            notified = true
            AdLogger.debug("FBBidding notifyLoss")
            MultiAsyncTaskExecutor.GENERAL_EXECUTOR.execute {
                notifyLossTo(this@FacebookBiddingAdapter)
            }
        }
    }

    override fun onClosed() {
        // Loads the creative from pendingBid only if onShown has not already taken the reported
        // flag. With no pending bid nothing is loaded, but the flag is still set.
        if (!reported) {
            reported = true
            pendingBid?.let { bid: BidWithNotification ->
                createAdFromBid(
                    bid
                )
            }
        }
    }

    override fun onShown() {
        // When this comes before onClosed, the slot fails through the renderer and no creative is
        // loaded.
        if (!reported) {
            reported = true
            renderer.onAdLoadFailed(this, AdError2.createWithDefaultCode(this, "Be notified do not request ad creative"))
        }
    }

    companion object {
        private fun getBidListeners(adapter: FacebookBiddingAdapter): MutableList<AdLoadListener> {
            return adapter.bidListeners
        }

        /**
         * Maps adConfig.type to the Bidding Kit format and builds a bidder with win and loss
         * notification, with test mode taken from the SDK's isTestAd flag. An empty token or an
         * unsupported type passes null, which loadAd reports as a failure.
         */
        private fun buildBidder(
            callback: (BidderWithNotifier?) -> Unit,
            adapter: FacebookBiddingAdapter,
            token: String?
        ) {
            if (TextUtils.isEmpty(token)) {
                callback(null)
                return
            }

            val format: FacebookAdBidFormat
            when (adapter.adConfig.type) {
                1 -> {
                    format = FacebookAdBidFormat.NATIVE
                }
                2 -> {
                    format = FacebookAdBidFormat.NATIVE_BANNER
                }
                3 -> {
                    format = FacebookAdBidFormat.INTERSTITIAL
                }
                4 -> {
                    format = FacebookAdBidFormat.REWARDED_VIDEO
                }
                else -> {
                    callback(null)
                    return
                }
            }

            val bidderWithNotifier = FacebookBidder.Builder(
                adapter.adConfig.platformAppId, adapter.placementId, format, token
            )
                .setTestMode(AmberAdSdk.getInstance().isTestAd)
                .buildWithNotifier()
            callback(bidderWithNotifier)
        }

        private fun setWinningBid(adapter: FacebookBiddingAdapter, bidResponse: BidWithNotification) {
            adapter.winningBid = bidResponse
        }

        private fun setPendingBid(adapter: FacebookBiddingAdapter, bidResponse: BidWithNotification) {
            adapter.pendingBid = bidResponse
        }

        /**
         * Does nothing if no bid has been stored yet.
         */
        private fun notifyLossTo(adapter: FacebookBiddingAdapter) {
            adapter.winningBid?.notifyLoss()
        }

        private fun notifyWinTo(adapter: FacebookBiddingAdapter) {
            adapter.winningBid?.notifyWin()
        }

        /**
         * Every bid listener gets onFailed before the renderer gets onAdLoadFailed, with a
         * default-code error that wraps the same message.
         */
        private fun notifyFailure(adapter: FacebookBiddingAdapter, message: String?) {
            for (bidListener in getBidListeners(adapter)) {
                bidListener.onFailed(adapter, message)
            }
            adapter.renderer.onAdLoadFailed(adapter, AdError2.createWithDefaultCode(adapter, message))
        }

        private fun sendBidResult(adapter: FacebookBiddingAdapter, bidResponse: BidWithNotification) {
            adapter.createAdFromBid(bidResponse)
        }
    }
}
