package com.lanbelor.ads.tt_international.banner;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lanbelor.ads.banner.base.BaseBannerAd;
import com.lanbelor.ads.bidding.BiddingListener;
import com.lanbelor.ads.core.base.AbstractAd;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.core.listener.ext.lifecycle.AdDestroyable;
import com.lanbelor.ads.track.AdInstance;
import com.lanbelor.ads.track.ImpressionTracker;
import com.lanbelor.ads.tt_international.TtInternationalAd;
import com.lanbelor.ads.utils.AdLogger;
import com.lanbelor.ads.utils.DeviceInfoUtil;

import java.util.List;

import kotlin.x.p;

/**
 * 穿山甲 Banner 广告
 */
public final class TtBannerAd extends BaseBannerAd implements TTAdNative.NativeExpressAdListener, AdDestroyable, AdInstance {

  /**
   * Created once per instance from the constructor's context and reused for every load.
   */
  private final TTAdNative ttAdNative;
  private TTNativeExpressAd nativeAd;

  private float width, height;

  public TtBannerAd(Context context, AdController controller) {
    super(context, controller);
    ttAdNative = TTAdSdk.getAdManager().createAdNative(context);
    // Runs before any load because loadAd passes width and height to the ad slot.
    updateAdSize();
  }

  @Override
  public ImpressionTracker getTrackListener() {
    return mAdTrackListener;
  }

  @Override
  protected void release() {
    // Only a load that delivered an ad has something to destroy. markDestroyed runs either way.
    if (nativeAd != null) {
      nativeAd.destroy();
    }
    markDestroyed();
  }

  public void loadAd() {
    AdSlot slot = new AdSlot.Builder()
        .setCodeId(getPlacementId())
        .setExpressViewAcceptedSize(width, height)
        .setAdCount(1)
        .setSupportDeepLink(true)
        .setUserID(DeviceInfoUtil.getUserId(AbstractAd.getAppContext()))
        .build();

    // Reported before the request, so a callback that arrives at once still follows the start
    // event.
    contextRef.onAdLoadStarted(this);
    ttAdNative.loadBannerExpressAd(slot, this);
  }

  @Override
  public void onError(int code, String message) {
    // notified lets only the first outcome, error or ad list, reach contextRef. Later callbacks
    // are dropped.
    if (!notified) {
      notified = true;
      contextRef.onAdLoadFailed(this, AdError2.create(this, code, message));
    }
  }

  @Override
  public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
    if (notified) {
      return;
    }
    // Set before the list check, so an empty result also counts as the one reported outcome.
    notified = true;

    List<TTNativeExpressAd> list = ads != null ? p.z(ads) : null;
    // A null or empty list is reported as a failure with code -1.
    if (list == null || list.isEmpty()) {
      contextRef.onAdLoadFailed(this, AdError2.create(this, -1, "Ads is null"));
      return;
    }

    // Only the first ad is used; the slot requests exactly one.
    TTNativeExpressAd ad = list.get(0);
    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
      @Override
      public void onAdClicked(View view, int type) {
        eventListener.onAdClicked(TtBannerAd.this);
      }

      @Override
      public void onAdShow(View view, int type) {
      }

      @Override
      public void onRenderFail(View view, String msg, int code) {
        // Render failure is reported as a load failure with message "code msg", e.g. code 5 and
        // "x" give "5 x".
        contextRef.onAdLoadFailed(TtBannerAd.this, AdError2.create(TtBannerAd.this, -1, code + " " + msg));
      }

      @Override
      public void onRenderSuccess(View view, float width, float height) {
        // The view is set before onAdLoaded so listeners can inflate it at once.
        setBannerView(view);
        contextRef.onAdLoaded(TtBannerAd.this);
      }
    });
    ad.render();
    // Assigned before reportPrice, which returns early while nativeAd is null.
    nativeAd = ad;

    // Price is read and reported only when the owner's platform id is 50043.
    if (owner.getPlatformId() == 50043) {
      reportPrice();
    }
  }


  protected void updateAdSize() {
    // bannerType 1003 requests 300 x 250. Every other value requests 320 x 50.
    if (bannerType == 1003) {
      width = 300;
      height = 250;
    } else {
      width = 320;
      height = 50;
    }
  }

  /**
   * Does nothing until an ad has loaded. A loss passes "102" and an empty string.
   */
  public final void reportBidResult(double price, boolean result) {
    if (result) {
      if (nativeAd != null) {
        nativeAd.win(price);
      }
    } else {
      if (nativeAd != null) {
        nativeAd.loss(price, "102", "");
      }
    }
  }

  private void reportPrice() {
    if (nativeAd == null) return;

    // Stays -1 when "price" is missing: String.valueOf gives "null" and parsing throws.
    double price = -1;
    try {
      price = Double.parseDouble(String.valueOf(nativeAd.getMediaExtraInfo().get("price")));
    } catch (Exception e) {
      AdLogger.error("TT-International banner get price failed : price = " + nativeAd.getMediaExtraInfo().get("price"), e);
    }
    // Stored on this ad and on the owner before listeners are told, so onPriceReady sees the new
    // value.
    setPrice(price);

    // The owner must be a TtInternationalAd here, or the cast throws ClassCastException.
    TtInternationalAd ttInternationalAd = (TtInternationalAd) owner;
    ttInternationalAd.setPrice(price);
    ttInternationalAd.reportAdShown(this);

    // 通知竞价监听者
    for (BiddingListener listener : ttInternationalAd.getListeners()) {
      // Null entries in the listener list are skipped.
      if (listener != null) {
        listener.onPriceReady(ttInternationalAd);
      }
    }
  }
}
