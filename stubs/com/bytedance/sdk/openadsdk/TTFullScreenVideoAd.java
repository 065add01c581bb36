// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk; not served by any registry here): a plain replacement with no network.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** A full-screen video: shows once, reporting shown, video complete and closed on the main looper. */
public class TTFullScreenVideoAd {
    private final double price = TTAdSdk.testBidPrice;
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
        final FullScreenVideoAdInteractionListener l = listener;
        TTAdSdk.MAIN.post(() -> {
            if (l != null) {
                l.onAdShow();
                l.onVideoComplete();
                l.onAdClose();
            }
        });
    }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("price", price);
        return info;
    }

    public void win(Double auctionPrice) {
        TTAdSdk.NOTICES.add("win:" + auctionPrice);
    }

    public void loss(Double auctionPrice, String lossReason, String winBidder) {
        TTAdSdk.NOTICES.add("loss:" + auctionPrice);
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
