/*
 * Loads ads by trying controllers one after another until one becomes ready or the chain runs out.
 * start loads the first controller, and each load result passes through a TimeoutListener before
 * reaching the shared ChainListener. The TimeoutListener starts a 15-second timer on the first
 * onAdLoaded and turns a missing ready or failure into a timeout failure. ChainListener forwards
 * the first ready ad to adContainer, and on a failure asks the failed ad's owning controller for
 * its next one, reporting All_Failures when none is left.
 */
package com.lanbelor.ads.waterfall

import android.os.Handler
import com.lanbelor.ads.cache.AdInfo
import com.lanbelor.ads.controller.AdController
import com.lanbelor.ads.data.ControllerData
import com.lanbelor.ads.error.AdError2
import com.lanbelor.ads.core.ad.AbstractAd
import com.lanbelor.ads.core.listener.AdEventListener
import com.lanbelor.ads.core.listener.AdLoadListener
import com.lanbelor.ads.core.manager.AdManager
import com.lanbelor.ads.loader.AnalyticsProvider
import com.lanbelor.ads.loader2.AdLoader

class WaterfallLoader(
    adManager: AdManager,
    loadListener: AdLoadListener<AdInfo>,
    interactionListener: AdEventListener<AdInfo>,
    controllerData: ControllerData,
    private val controllers: List<AdController>,
) : AdLoader<AdInfo>(adManager, loadListener, interactionListener, controllerData, controllers) {

    private val chainListener = ChainListener()

    override fun start() {
        // Requires a non-empty list, since an empty one throws here. Later controllers are reached
        // only through ChainListener's next-controller step.
        controllers[0].loadAd()
    }

    /**
     * Each call builds a fresh TimeoutListener with its own timer and flags, all feeding the one
     * chainListener.
     */
    override fun getAdHolder(): AdLoadListener<AdInfo> = TimeoutListener(chainListener)

    private inner class ChainListener : AdLoadListener<AdInfo> {
        // Set on the first ready ad or when the chain is exhausted. After that, failures no longer
        // advance the chain and further ready ads are dropped.
        private var responded = false

        private fun loadNextController(controller: AdController) {
            if (controller.hasNext()) {
                controller.next().loadAd()
            } else {
                // No controller left to try.
                responded = true
                adContainer.onAdLoadFailed(
                    controller,
                    AdError2.createWithDefaultCode(controller, "All_Failures")
                )
            }
        }

        override fun onAdLoaded(ad: AdInfo) {
            // Loaded notices are forwarded every time, unlike ready notices.
            adContainer.onAdLoaded(ad)
        }

        override fun onAdReady(ad: AdInfo) {
            if (!responded) {
                responded = true
                adContainer.onAdReady(ad)
            }
        }

        override fun onAdLoadFailed(ad: AdInfo, adError: AdError2<AdInfo>) {
            if (!responded) {
                val controller = AbstractAd.getOwnerController(ad)
                loadNextController(controller)
            }
        }
    }

    private inner class TimeoutListener(private val chainListener: ChainListener) : AdLoadListener<AdInfo> {
        private var timeoutTask: Runnable? = null
        private var loaded = false
        private var failed = false

        /**
         * Only the first onAdLoaded starts the timer and is forwarded. The 15000 ms delay is how
         * long the ad has to become ready or fail.
         */
        override fun onAdLoaded(ad: AdInfo) {
            if (timeoutTask == null) {
                val task = TimeoutTask(ad)
                mainHandler.postDelayed(task, 15000L)
                timeoutTask = task

                chainListener.onAdLoaded(ad)
            }
        }

        override fun onAdReady(ad: AdInfo) {
            if (!loaded) {
                loaded = true
                timeoutTask?.let { mainHandler.removeCallbacks(it) }

                chainListener.onAdReady(ad)
            }
        }

        override fun onAdLoadFailed(ad: AdInfo, adError: AdError2<AdInfo>) {
            // A failure after ready, or a second failure, is ignored, so one listener advances the
            // chain at most once.
            if (!loaded && !failed) {
                failed = true
                timeoutTask?.let { mainHandler.removeCallbacks(it) }

                chainListener.onAdLoadFailed(ad, adError)
            }
        }

        private inner class TimeoutTask(private val ad: AdInfo) : Runnable {
            override fun run() {
                // The timeout goes through onAdLoadFailed, so it cancels nothing further and
                // advances the chain like any other failure.
                if (!loaded && !failed) {
                    if (ad is AnalyticsProvider) {
                        ad.analytics?.logEvent("error_timeout")
                    }
                    onAdLoadFailed(ad, AdError2.create(ad,
                        -1, "error_timeout"))
                }
            }
        }
    }

    companion object {
        /**
         * Delegates to AdLoader's handler, so timers are posted and removed on the same handler.
         */
        private val mainHandler: Handler
            get() = AdLoader.mainHandler
    }
}
