/*
 * Ranks ad controllers, tracks which of them have loaded, and pushes price information back to
 * bidding controllers. Non-bidding controllers are ranked once at construction, and a bidding
 * controller joins that ranking only when its price listener reports a successful bid. Load
 * results arrive through the MatchListener callbacks, which update topController, record ecpm
 * values into ecpmMap and then call refreshEcpm to set current or floor prices on every successful
 * bidding controller. Every result is also forwarded to a ResultNotifier built from the same
 * controller list.
 */
package com.lanbelor.ads.bidding.matcher

import com.lanbelor.ads.ad.adapter.core.SortAlgorithmCore
import com.lanbelor.ads.bidding.BiddingHelper
import com.lanbelor.ads.callback2.AdLoadListener
import com.lanbelor.ads.callback2.AdPriceListener
import com.lanbelor.ads.cache.AdInfo
import com.lanbelor.ads.controller.AdController
import com.lanbelor.ads.controller.BaseAdController
import com.lanbelor.ads.core.load.strategy.LoadStrategy
import com.lanbelor.ads.combo.impl.AdControllerGroup
import com.lanbelor.ads.utils.AdLogger

open class BiddingAdMatcher(
        private val loadStrategy: LoadStrategy<AdInfo>,
        private val controllers: List<AdController>
) : MatchListener {

    /**
     * Bidding controllers whose bid is still pending; an entry leaves the set when its bid
     * succeeds or its load fails, so an empty set means no bid is outstanding.
     */
    private val biddingControllers: MutableSet<AdController> = controllers
            .filter { controller -> isBiddingPlatform(controller.platformId) }
            .toMutableSet()
    // 当前排序最靠前的已加载控制器
    var topController: AdController? = null
        private set
    // 竞价胜出的的控制器
    private var winnerController: AdController? = null
    // 排序后的控制器
    private val sortedControllers: MutableList<AdController> = sortNonBidding(controllers)
    // 竞价请求成功的广告控制器
    private val successfulControllers: MutableList<AdController> = mutableListOf()
    /**
     * Run each time a successful bid is inserted into sortedControllers.
     */
    private var biddingCallback: Runnable? = null
    /**
     * Starts true, so isBestLoaded reports true before any load; recomputed on every
     * onLoadSuccess.
     */
    private var topLoaded = true

    private val notifier: ResultNotifier = ResultNotifier(controllers)

    // 保存控制器的Ecpm
    private val ecpmMap: MutableMap<AdController, Double> = mutableMapOf()

    // ecpm大于0的非竞价控制器,用于计算虚拟排序
    private val virtualControllers: MutableSet<AdController> =
            controllers.filter { controller ->
                !isBiddingPlatform(controller.platformId) &&
                        getEcpm(controller) > 0
            }.toMutableSet()

    init {
        biddingControllers.toList().forEach { ctrl: AdController ->
            val controller = if (ctrl is AdControllerGroup) ctrl.subController else ctrl
            // The cast throws ClassCastException if the controller does not implement
            // AdPriceListener.
            val listener: AdPriceListener = controller as AdPriceListener
            listener.setListener(object : AdLoadListener {
                override fun onLoaded(ctrl: AdController) {
                    updateVirtualRanks(ctrl)
                    run loop@{
                        // Finds the reported controller's entry by comparing unwrapped
                        // sub-controllers; the entry is removed and the loop returns at once, so
                        // iteration never continues over the changed set.
                        biddingControllers.forEach { entry ->
                            val con = if (entry is AdControllerGroup) entry.subController else entry
                            if (ctrl == con) {
                                logMatch("Bidding success=>", entry)
                                successfulControllers.add(entry)
                                recordEcpm(entry)
                                biddingControllers.remove(entry)
                                // The callback runs only when the entry was actually inserted,
                                // which insertSorted allows only for bidding platforms.
                                if (insertSorted(entry)) {
                                    biddingCallback?.run()
                                }
                                return@loop
                            }
                        }
                    }
                    // Runs even when no pending entry matched, for example on a repeated onLoaded
                    // after the entry was removed.
                    notifier.onBiddingSuccess(ctrl)
                }

                override fun onFailed(ctrl: AdController, message: String?) {
                    notifier.onBiddingFailure(ctrl, message)
                }
            })
        }
    }

    private fun recordEcpm(controller: AdController?) {
        if (controller != null) {
            // Platform 50043 and non-bidding platforms are skipped, except platform 50002, which
            // is always recorded.
            if (controller.platformId == 50043 ||
                    !BiddingHelper.isBidding(controller.platformId)) {
                if (controller.platformId != 50002) {
                    return
                }
            }
            // 控制器组使用其子控制器
            var con = if (controller is AdControllerGroup) controller.subController else controller
            if (con == null) {
                return
            }
            // Only the first value per controller is kept; later loads never overwrite it.
            if (ecpmMap.containsKey(con)) {
                return
            }
            // Platform 50001 stores its listener's price instead of getEcpm.
            if (con.platformId == 50001) {
                ecpmMap[con] = (con as AdPriceListener).price
                AdLogger.debug("Pangle Bidding -> PlatformId = 50001 VirtualEcpm = ${ecpmMap[con]}")
            } else {
                ecpmMap[con] = getEcpm(con)
                AdLogger.debug("Pangle Bidding -> PlatformId = ${controller.platformId} ecpm = ${ecpmMap[con]}")
            }

        }
    }

    private fun getCurrentCandidate(): AdController? {
        // For strategy types other than 2 the candidate is the winner; for type 2 it is the top
        // controller, but only once no bids are pending and that controller ranks first.
        return if (loadStrategy.type != 2) {
            winnerController
        } else {
            if (biddingControllers.isEmpty() && topController != null &&
                    sortedControllers.isNotEmpty() && topController == sortedControllers[0]) {
                topController
            } else {
                null
            }
        }
    }

    private fun computeEcpm(controller: AdController, checker: Boolean): Double {
        // Only platform 50043 gets a computed price; every other platform receives -1.0.
        if (controller.platformId != 50043) {
            return -1.0
        }
        // 最大价格
        var maxEntry: Map.Entry<AdController, Double>? = null
        // The strict comparison keeps the first of several equal maxima, in the map's insertion
        // order.
        for (en in ecpmMap.entries) {
            if (maxEntry == null ||
                    (maxEntry.value < en.value)) {
                maxEntry = en
            }
        }
        // With checker set, if the highest recorded price comes from platform 50001 and exceeds
        // this controller's ecpm, 99% of own ecpm is returned, e.g. 10.0 gives 9.9.
        if (checker) {
            if (maxEntry != null &&
                    maxEntry.key.platformId == 50001 &&
                    maxEntry.value > getEcpm(controller)) {
                return (getEcpm(controller) * 0.99)
            }
        } else {
            // Otherwise, if the current candidate is platform 50001 and the highest recorded price
            // is below own ecpm, 110% is returned, e.g. 10.0 gives 11.0.
            val candidate = getCurrentCandidate()
            if (candidate != null &&
                    maxEntry != null &&
                    candidate.platformId == 50001 &&
                    maxEntry.value < getEcpm(controller)) {
                return (getEcpm(controller) * 1.1)
            }
        }
        // Falls back to the highest recorded price, or -1.0 when nothing is recorded.
        return maxEntry?.value ?: -1.0
    }

    private fun insertSorted(controller: AdController): Boolean {
        if (!isBiddingPlatform(controller.platformId)) {
            return false
        }
        // 按排序位置插入竞价控制器
        val index = SortAlgorithmCore.findInsertIndex(sortedControllers, controller)
        sortedControllers.add(index, controller)
        return true
    }

    private fun logMatch(prefix: String, controller: AdController?) {
        controller?.let {
            // The cast throws if the controller is not a BaseAdController.
            AdLogger.info("BiddingAdMatcher==>$prefix index:${sortedControllers.indexOf(it)},step:${it.step},platform:${it.adId},ecpm:${(it as BaseAdController).getEcpm()}")
        }
    }

    private fun updateVirtualRanks(controller: AdController) {
        if (controller.platformId != 50001) {
            return
        }
        // Adds the reporting controller to the positive-ecpm non-bidding controllers, then ranks
        // all of them by ecpm, highest first.
        virtualControllers.add(controller)
        val sorted = virtualControllers.toList().sortedByDescending { getEcpm(it) }
        // Neighbours are the entries just above and below; with ecpms 12, 10 (self) and 8, up is
        // 12 and down is 8.
        val selfIndex = sorted.indexOf(controller)
        var up: AdController? = null
        if (selfIndex - 1 >= 0) {
            up = sorted[selfIndex - 1]
        }
        var down: AdController? = null
        if (selfIndex + 1 < sorted.size) {
            down = sorted[selfIndex + 1]
        }
        // A missing neighbour is reported as a null id with ecpm -1.0.
        if (controller is AdPriceListener) {
            var upAdid: String? = null
            var upEcpm = -1.0
            if (up != null) {
                upAdid = up.pid
                upEcpm = getEcpm(up)
            }
            var downAdid: String? = null
            var downEcpm = -1.0
            if (down != null) {
                downAdid = down.pid
                downEcpm = getEcpm(down)
            }
            // pangle WIN 传虚拟广告平台的排序数据
            controller.notifyWin(upAdid, upEcpm, downAdid, downEcpm)
        }
    }

    open fun isBiddingPlatform(platformId: Int): Boolean {
        return BiddingHelper.isBidding(platformId)
    }

    open fun sortNonBidding(controllers: List<AdController>): MutableList<AdController> {
        // Filters with BiddingHelper directly, so overriding isBiddingPlatform does not change
        // which controllers are ranked here.
        return SortAlgorithmCore.sort(
                controllers.filterTo(ArrayList()) { controller ->
                    !BiddingHelper.isBidding(controller.platformId)
                }
        )
    }

    private fun refreshEcpm() {
        // Nothing is priced until at least one bid has succeeded.
        if (successfulControllers.isEmpty()) {
            return
        }
        // With a top controller set, the winner gets a current price and every other successful
        // bidder gets a floor price; with no winner, only bidders ranked after the top get a floor
        // price.
        if (loadStrategy.type != 2) {
            // 已设定候选者，上报流标价格
            topController?.let { topCtrl ->
                successfulControllers.toList().forEach { ctrl: AdController->
                    val con = if (ctrl is AdControllerGroup) ctrl.subController else ctrl
                    if (con != null && con is AdPriceListener) {
                        winnerController?.let { winCtrl ->
                            if (winCtrl == ctrl) {
                                con.setCurrentPrice(computeEcpm(con, true))
                            } else {
                                con.setFloorPrice(computeEcpm(con, false))
                            }
                        } ?: run {
                            // indexOf returns -1 for a controller absent from the ranking, which
                            // makes it compare as ranked first.
                            if (sortedControllers.indexOf(topCtrl) < sortedControllers.indexOf(ctrl)) {
                                con.setFloorPrice(computeEcpm(con, false))
                            }
                        }
                    }
                }
            }
        } else {
            // 不存在竞价候选者
            if (biddingControllers.isEmpty()) {
                // 上报流标价格
                topController?.let { topCtrl ->
                    successfulControllers.toList().forEach { ctrl->
                        val con = if (ctrl is AdControllerGroup) ctrl.subController else ctrl
                        if (con != null && con is AdPriceListener) {
                            // The controller that is both top and first in the ranking gets a
                            // current price; bidders ranked after the top get floor prices.
                            if (topCtrl == ctrl &&
                                    sortedControllers[0] == ctrl) {
                                con.setCurrentPrice(computeEcpm(con, true))
                            } else {
                                if (sortedControllers.indexOf(topCtrl) < sortedControllers.indexOf(ctrl)) {
                                    con.setFloorPrice(computeEcpm(con, false))
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onWinnerChanged(ctrl: AdController?) {
        winnerController = ctrl
        refreshEcpm()
    }

    override fun onLoadSuccess(controller: AdController) {
        logMatch("notifyAdLoadSuccess=>", controller)
        // The top is replaced when the current top has left the ranking (index -1) or the new
        // controller ranks earlier, e.g. top at index 3 and new at index 1.
        topController?.let { current ->
            topLoaded = sortedControllers.indexOf(current) == -1 ||
                    sortedControllers.indexOf(controller) < sortedControllers.indexOf(current)
        } ?: run {
            // The first successful load always becomes the top.
            topLoaded = true
        }
        if (topLoaded) {
            topController = controller
        }
        // Recorded before refreshEcpm, so the price computation already includes this controller.
        recordEcpm(controller)
        refreshEcpm()
        notifier.onSuccess(controller)
    }

    override fun onLoadFailure(controller: AdController) {
        logMatch("notifyAdLoadFailure=>", controller)
        // Dropping the controller from the ranking makes later indexOf lookups return -1 for it.
        sortedControllers.remove(controller)
        if (biddingControllers.remove(controller)) {
            logMatch("Bidding failure=>", controller)
        }
        refreshEcpm()
        notifier.onFailure(controller)
    }

    override fun setBiddingCallback(callback: Runnable?) {
        biddingCallback = callback
    }

    override fun isBestLoaded(): Boolean {
        return topLoaded
    }

    override fun isLeading(): Boolean {
        // True only when no bid is pending and the top controller holds first place.
        return if (biddingControllers.size > 0 || sortedControllers.size == 0) {
            false
        } else topController == sortedControllers[0]
    }

    companion object {
        fun getEcpm(controller: AdController): Double {
            val ecpm = (controller as BaseAdController).getEcpm()
            // Non-positive ecpm is mapped to -1.0, e.g. 0.0 gives -1.0, so callers read -1 as no
            // price.
            return if (ecpm <= 0) {
                -1.0
            } else ecpm
        }
    }
}
