/*
 * Loads one express banner through the ad SDK and reports through the inherited loadListener and
 * mInteractionListener. loadAd builds a slot using the size chosen by updateAdSize, reports the
 * start, then sends the request. The first SDK outcome sets loaded. From a delivered list, the
 * first non-null ad is rendered, and onAdLoaded comes only from a successful render after the view
 * is stored. For one platform id, the price is read from the ad's extra info and pushed to the
 * owning TtInternationalAd and its listeners. reportBidResult forwards win or loss to the kept ad.
 */
package com.lanbelor.ads.tt_international.banner;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lanbelor.ads.banner.base.BaseBannerAd;
import com.lanbelor.ads.callback2.AdLoadListener;
import com.lanbelor.ads.core.ad.AbstractAd;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.core.base.ad.ability.AdDestroyable;
import com.lanbelor.ads.impression.AdInstance;
import com.lanbelor.ads.impression.ImpressionTracker;
import com.lanbelor.ads.tt_international.TtInternationalAd;
import com.lanbelor.ads.utils.AdLogger;
import com.lanbelor.ads.utils.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 穿山甲 Banner 广告
 */
public final class TtBannerAd extends BaseBannerAd implements TTAdNative.NativeExpressAdListener, AdDestroyable, AdInstance {

  /**
   * Created once in the constructor from the SDK's ad manager.
   */
  private final TTAdNative ttAdNative;
  /**
   * Null until a load delivers an ad; release, reportBidResult and reportPrice all skip work while
   * it is null.
   */
  private TTNativeExpressAd nativeAd;

  /**
   * Accepted express size sent with each request, set by updateAdSize.
   */
  private float width, height;

  public TtBannerAd(Context context, AdController controller) {
    super(context, controller);
    ttAdNative = TTAdSdk.getAdManager().createAdNative(context);
    // Size is fixed at construction from bannerType as it stands after the super constructor.
    updateAdSize();
  }

  @Override
  public ImpressionTracker getImpressionTracker() {
    return impressionTracker;
  }

  @Override
  protected void release() {
    if (nativeAd != null) {
      nativeAd.destroy();
    }
  }

  public void loadAd() {
    // Requests a single ad, so only one candidate is expected back.
    AdSlot slot = new AdSlot.Builder()
        .setCodeId(getPlacementId())
        .setExpressViewAcceptedSize(width, height)
        .setAdCount(1)
        .setSupportDeepLink(true)
        .setUserID(DeviceInfoUtil.getUserId(AbstractAd.getAppContext()))
        .build();

    // The start is reported before the request, so it precedes any outcome callback.
    loadListener.onAdLoadStarted(this);
    ttAdNative.loadBannerExpressAd(slot, this);
  }

  @Override
  public void onError(int code, String message) {
    // loaded lets only the first outcome, error or ad list, reach loadListener. Later callbacks
    // are dropped.
    if (!loaded) {
      loaded = true;
      loadListener.onAdLoadFailed(this, AdError2.create(this, code, message));
    }
  }

  @Override
  public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
    if (loaded) {
      return;
    }
    loaded = true;

    // Copied so nulls can be stripped without touching the SDK's list; for example [null, a]
    // becomes [a].
    List<TTNativeExpressAd> list = null;
    if (ads != null) {
      list = new ArrayList<>(ads);
      list.removeAll(Collections.singleton(null));
    }
    // A null list and an all-null list both become a failure with code -1.
    if (list == null || list.isEmpty()) {
      loadListener.onAdLoadFailed(this, AdError2.create(this, -1, "Ads is null"));
      return;
    }

    // Only the first remaining ad is used; any others are ignored.
    TTNativeExpressAd ad = list.get(0);
    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
      @Override
      public void onAdClicked(View view, int type) {
        mInteractionListener.onAdClicked(TtBannerAd.this);
      }

      @Override
      public void onAdShow(View view, int type) {
      }

      @Override
      public void onRenderFail(View view, String msg, int code) {
        // A render failure is reported as a load failure with code -1 and message "code msg", for
        // example code 5 and msg "x" give "5 x".
        loadListener.onAdLoadFailed(TtBannerAd.this, AdError2.create(TtBannerAd.this, -1, code + " " + msg));
      }

      @Override
      public void onRenderSuccess(View view, float width, float height) {
        // The view is stored before onAdLoaded, so a listener reacting to it already finds the
        // view.
        setAdView(view);
        loadListener.onAdLoaded(TtBannerAd.this);
      }
    });
    ad.render();
    // Assigned before reportPrice below, which returns early while nativeAd is null.
    nativeAd = ad;

    // Price reporting runs only for this platform id.
    if (getController().getPlatformId() == 50043) {
      reportPrice();
    }
  }


  protected void updateAdSize() {
    // bannerType 1003 gives 300 by 250; any other value gives 320 by 50.
    if (bannerType == 1003) {
      width = 300;
      height = 250;
    } else {
      width = 320;
      height = 50;
    }
  }

  /**
   * With no kept ad, neither win nor loss is reported; a loss always passes the fixed reason
   * "102".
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

    // Stays -1 when the price is missing or unparseable: a null entry becomes the string "null",
    // parseDouble throws, and the catch keeps -1.
    double price = -1;
    try {
      price = Double.parseDouble(String.valueOf(nativeAd.getMediaExtraInfo().get("price")));
    } catch (Exception e) {
      AdLogger.error("TT-International banner get price failed : price = " + nativeAd.getMediaExtraInfo().get("price"), e);
    }
    // Stored on this ad and on the owner before listeners are told, so onLoaded sees the new
    // value.
    setPrice(price);

    // Assumes the controller is a TtInternationalAd; any other type throws ClassCastException.
    TtInternationalAd ttInternationalAd = (TtInternationalAd) getController();
    ttInternationalAd.setPrice(price);
    // The owner gets reportAdShown with this ad before its listeners get onLoaded.
    ttInternationalAd.reportAdShown(this);

    // 通知竞价监听者
    for (AdLoadListener listener : ttInternationalAd.getListeners()) {
      // Null entries in the owner's listener list are skipped.
      if (listener != null) {
        listener.onLoaded(ttInternationalAd);
      }
    }
  }
}
