// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk; not served by any registry here): a plain replacement with no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/** An express banner: render makes a solid placeholder view with the ad's text; shown once attached. */
public class TTNativeExpressAd {
    private final Context context;
    private final AdSlot slot;
    private final double price = TTAdSdk.testBidPrice;
    private ExpressAdInteractionListener listener;
    private TextView view;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Render here always succeeds with the slot's accepted size and never calls onRenderFail,
     * which the real Pangle SDK calls when rendering fails.
     */
    public void render() {
        TTAdSdk.MAIN.post(() -> {
            if (view == null) {
                view = new TextView(context);
                view.setText("Pangle ad " + slot.getCodeId());
                view.setTextColor(Color.WHITE);
                view.setBackgroundColor(0xFF161823);
                view.setGravity(Gravity.CENTER);
                view.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onAdClicked(v, 1);
                    }
                });
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        if (listener != null) {
                            listener.onAdShow(v, 1);
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
            }
            if (listener != null) {
                listener.onRenderSuccess(view, slot.getExpressViewAcceptedWidth(), slot.getExpressViewAcceptedHeight());
            }
        });
    }

    public View getExpressAdView() {
        return view;
    }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("price", price);
        return info;
    }

    /**
     * Win and loss only append to TTAdSdk's notice list here instead of reporting the auction
     * result to Pangle.
     */
    public void win(Double auctionPrice) {
        TTAdSdk.NOTICES.add("win:" + auctionPrice);
    }

    public void loss(Double auctionPrice, String lossReason, String winBidder) {
        TTAdSdk.NOTICES.add("loss:" + auctionPrice);
    }

    public void destroy() {
        listener = null;
        view = null;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
