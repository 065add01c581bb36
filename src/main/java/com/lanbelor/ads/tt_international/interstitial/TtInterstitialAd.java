/*
 * Loads a full-screen video ad through the ad SDK; this object is both the SDK load listener and
 * the interaction listener. loadAd clears adReady, builds a screen-sized slot, reports the start
 * and sends the request. Whichever of onError and onFullScreenVideoAdLoad arrives first sets
 * loaded, and the other is then ignored. On success the ad is kept, its events are routed to
 * mInteractionListener, the price is reported for one platform id, and onAdLoaded follows. show
 * plays the kept ad, isReady reports adReady, and reportBidResult forwards win or loss.
 */
package com.lanbelor.ads.tt_international.interstitial;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.tools.AppUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.lanbelor.ads.callback2.AdLoadListener;
import com.lanbelor.ads.core.ad.AbstractAd;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.core.base.ad.ability.AdDestroyable;
import com.lanbelor.ads.interstitial.ResumeAwareInterstitial;
import com.lanbelor.ads.impression.AdInstance;
import com.lanbelor.ads.impression.ImpressionTracker;
import com.lanbelor.ads.tt_international.TtInternationalAd;
import com.lanbelor.ads.utils.AdLogger;
import com.lanbelor.ads.utils.DeviceInfoUtil;

/**
 * 穿山甲插屏广告
 */
public class TtInterstitialAd extends ResumeAwareInterstitial implements
    TTAdNative.FullScreenVideoAdListener,
    TTFullScreenVideoAd.FullScreenVideoAdInteractionListener,
    AdDestroyable, AdInstance {

  /**
   * Created by initAdNative from the application context, not the context passed in.
   */
  private TTAdNative ttAdNative;
  /**
   * Kept from a successful load; show dereferences it, so show must follow a successful load, and
   * release only drops the reference.
   */
  private TTFullScreenVideoAd fullScreenAd;

  private final Activity activity;

  /**
   * True once the video ad reported for the current load has arrived. It is separate from loaded,
   * which only gates one-time reporting.
   */
  private boolean adReady = false;

  public TtInterstitialAd(@NonNull Context context, @NonNull AdController controller) {
    super(context, controller);
    activity = context instanceof Activity ? (Activity) context : null;
    // A protected method called from the constructor; an override runs before any subclass field
    // initializers.
    initAdNative();
  }

  @Nullable
  @Override
  public ImpressionTracker getImpressionTracker() {
    return impressionTracker;
  }

  @Override
  protected void release() {
    if (fullScreenAd != null) {
      fullScreenAd = null;
    }
  }

  @Override
  public void show(@NonNull Activity activity) {
    // Uses the Activity given as the argument, not the activity field.
    fullScreenAd.showFullScreenVideoAd(activity);
  }

  protected void initAdNative() {
    ttAdNative = TTAdSdk.getAdManager().createAdNative(AbstractAd.getAppContext());
  }

  /**
   * With no kept ad, neither win nor loss is reported; a loss always passes the fixed reason
   * "102".
   */
  public void reportBidResult(double price, boolean result) {
    if (result) {
      if (fullScreenAd != null) {
        fullScreenAd.win(price);
      }
    } else {
      if (fullScreenAd != null) {
        fullScreenAd.loss(price, "102", "");
      }
    }
  }

  public void loadAd() {
    // Reset so isReady stays false until this load delivers an ad.
    adReady = false;

    // The accepted image size is the full screen width by height of the application context.
    AdSlot adSlot = new AdSlot.Builder()
        .setCodeId(getPlacementId())
        .setSupportDeepLink(true)
        .setUserID(DeviceInfoUtil.getUserId(AbstractAd.getAppContext()))
        .setImageAcceptedSize(AppUtil.getScreenWidth(AbstractAd.getAppContext()), AppUtil.getScreenHeight(AbstractAd.getAppContext()))
        .build();

    // The start is reported before the request, so it precedes any outcome callback.
    loadListener.onAdLoadStarted(this);
    ttAdNative.loadFullScreenVideoAd(adSlot, this);
  }

  /**
   * 当广告关闭时回调
   */
  @Override
  public void onAdClose() {
    // Each SDK interaction event is relayed with this ad as the source.
    mInteractionListener.onAdClosed(this);
  }

  /**
   * 当广告的展示时回调
   */
  @Override
  public void onAdShow() {
    mInteractionListener.onAdShown(this);
  }

  /**
   * 当广告点击下载bar时回调
   */
  @Override
  public void onAdVideoBarClick() {
    // A tap on the download bar is counted as a click.
    mInteractionListener.onAdClicked(this);
  }

  /**
   * 当加载失败时回调，回调码和错误信息
   */
  @Override
  public void onError(int code, String message) {
    // Only the first outcome is reported; an error arriving after a successful load is dropped.
    if (!loaded) {
      loaded = true;
      loadListener.onAdLoadFailed(this, AdError2.create(this, code, message));
    }
  }

  /**
   * 当广告物料缓存成功时回调
   */
  @Override
  public void onFullScreenVideoCached() {}

  /**
   * 当广告素材资源加载成功时回调
   */
  @Override
  public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
    // Set only for the ad that is kept, so an ad arriving after an error leaves it false.
    if (!loaded) {
      loaded = true;
      adReady = true;
      // The interaction listener is attached before the ad is stored, so show-time events reach
      // the relays on this object.
      ad.setFullScreenVideoAdInteractionListener(this);
      fullScreenAd = ad;

      // Price reporting runs only for this platform id and happens before onAdLoaded, so the
      // owner's listeners are told first.
      if (getController().getPlatformId() == 50043) {
        reportPrice();
      }

      // Reached once per load, after adReady is set and after any price report.
      loadListener.onAdLoaded(this);
    }
  }

  /**
   * 流程结束，忽略
   */
  @Override
  public void onVideoComplete() {}

  /**
   * 流程结束，忽略
   */
  @Override
  public void onSkippedVideo() {}

  /**
   * 判断广告资源加载成功
   * @return true 已加载 false 未加载
   */
  @Override
  public boolean isReady() {
    // Reports adReady, which means an ad arrived, not loaded, which means an outcome was reported.
    return adReady;
  }

  /**
   * 读取竞价价格并通知竞价监听者
   */
  private void reportPrice() {
    // fullScreenAd is assigned before this call on the load path, so the guard passes there.
    if (fullScreenAd == null) return;

    // Stays -1 when the price is missing: toString on a null entry throws NullPointerException,
    // which the catch absorbs.
    double price = -1;
    try {
      price = Double.parseDouble(fullScreenAd.getMediaExtraInfo().get("price").toString());
    } catch (Exception e) {
      AdLogger.error("TT-International Interstitial get price failed : price = " + fullScreenAd.getMediaExtraInfo().get("price"), e);
    }
    // Stored on this ad before the owner and its listeners are updated.
    setPrice(price);

    // Assumes the controller is a TtInternationalAd; any other type throws ClassCastException.
    TtInternationalAd ttInternationalAd = (TtInternationalAd) getController();
    ttInternationalAd.setPrice(price);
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
