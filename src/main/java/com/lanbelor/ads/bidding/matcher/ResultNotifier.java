/*
 * Writes one info log line per bid or load outcome, placing each controller by its position in the
 * list the notifier was built with.
 */
package com.lanbelor.ads.bidding.matcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.utils.AdLogger;

import java.util.List;

/**
 * Logs the bid and load results of the controllers a matcher works on.
 */
public class ResultNotifier {
    private final List<AdController> controllers;

    public ResultNotifier(@NonNull List<AdController> controllers) {
        this.controllers = controllers;
    }

    private void log(String what, AdController controller, @Nullable String message) {
        // For example, the third of five controllers loading logs "ResultNotifier loaded 2/5
        // <adId> <pid>", and a controller not in the list shows as -1. The list is held by
        // reference, so its current size is read on each call.
        AdLogger.info("ResultNotifier " + what + " " + controllers.indexOf(controller) + "/" + controllers.size()
                + " " + controller.getAdId() + " " + controller.getPid() + (message == null ? "" : " " + message));
    }

    public void onBiddingSuccess(@NonNull AdController controller) {
        log("bid", controller, null);
    }

    public void onBiddingFailure(@NonNull AdController controller, @Nullable String message) {
        log("bid failed", controller, message);
    }

    public void onSuccess(@NonNull AdController controller) {
        log("loaded", controller, null);
    }

    public void onFailure(@NonNull AdController controller) {
        log("failed", controller, null);
    }
}
