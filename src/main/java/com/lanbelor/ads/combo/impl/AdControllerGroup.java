/*
 * Wraps one sub-controller made by CacheAdFactory and presents it to the manager as a single
 * controller. The constructor picks the factory path from the ad style. It then relays the child's
 * load and show callbacks through one AdInstanceController, which is pointed at the reporting
 * AdInfo before each relay except load failure, so upstream always receives the same wrapper
 * object. The child's price is copied at construction and then followed through its price
 * listener. setOwnerControllers and loadAd are forwarded only when a child exists; with a null
 * child the group stays inert, and isSubControllerEmpty reports this.
 */
package com.lanbelor.ads.combo.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.config.NativeAdConfig;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.controller.BaseAdController;
import com.lanbelor.ads.controller.ConfiguredAdController;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.cache.AdInfo;
import com.lanbelor.ads.core.listener.AdLoadListener;
import com.lanbelor.ads.core.listener.AdShowListener;
import com.lanbelor.ads.core.manager.AdManager;
import com.lanbelor.ads.weight.WeightedContentRequest;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.exception.AdException;
import com.lanbelor.ads.cache2.CacheAdFactory;

import java.util.List;

/**
 * 连接广告管理器与子控制器
 */
public class AdControllerGroup extends ConfiguredAdController implements AdController {

  /**
   * A single wrapper reused for every relayed event; its AdInfo is replaced on each event, so
   * anyone holding it sees the child ad that reported last.
   */
  private AdInstanceController instanceController;

  /**
   * Null when the factory produced nothing; every method here that uses it checks for null first.
   */
  private BaseAdController subController;

  public AdControllerGroup(@NonNull AdManager manager, @NonNull NativeAdConfig config,
                           @NonNull ControllerData controllerData,
                           @NonNull AdData adData) throws AdException {
    super(manager, config);

    analytics.setAdData(adData);

    // Created before the listeners are installed, because each relay below dereferences it.
    instanceController = new AdInstanceController(manager.getContext(), this);
    // 样式不为 2 时按原生方式创建子控制器
    if (adData.getAdStyle() != 2) {
      // Native path: receives config.nativeSource and a split request built from the config's ad
      // data.
      subController = CacheAdFactory.createNativeAd(
          manager,
          config.step, config.nativeSource,
          controllerData, adData,
          WeightedContentRequest.toSplitRequest(config.getAdData()));
    } else {
      // Typed path (style 2): receives config.showCount and a plain request instead of the native
      // source and split request.
      subController = CacheAdFactory.createTypedAd(
          manager,
          config.step,
          config.showCount,
          controllerData,
          adData,
          WeightedContentRequest.toPlainRequest(config.getAdData()));
    }

    // Read once into a local so the null check and all the wiring below use the same reference.
    BaseAdController subController = this.subController;
    if (subController != null) {
      // 将子控制器的加载回调以容器广告的身份继续往上级传递
      subController.setRenderer(new AdLoadListener() {
        @Override
        public void onAdLoadStarted(@NonNull AdInfo info) {
          instanceController.setAdInstance(info);
          renderer.onAdLoadStarted(instanceController);
        }

        @Override
        public void onAdLoaded(@NonNull AdInfo info) {
          instanceController.setAdInstance(info);
          renderer.onAdLoaded(instanceController);
        }

        @Override
        public void onAdReady(@NonNull AdInfo info) {
          instanceController.setAdInstance(info);
          renderer.onAdReady(instanceController);
        }

        @Override
        public void onAdLoadFailed(@NonNull AdInfo info, @NonNull AdError2 e) {
          // The error is rebuilt with the wrapper as its source, keeping code and message; the
          // wrapper is not repointed here, so it still holds the AdInfo from the previous event.
          e = AdError2.create(instanceController, e.getErrorCode(), e.getErrorMsg());
          renderer.onAdLoadFailed(instanceController, e);
        }
      });

      // 将子控制器的展示事件以容器广告的身份对外传递
      subController.setListener(new AdShowListener() {
        @Override
        public void onAdClosed(@NonNull AdInfo info) {
          instanceController.setAdInstance(info);
          listener.onAdClosed(instanceController);
        }

        @Override
        public void onAdClicked(@NonNull AdInfo info) {
          instanceController.setAdInstance(info);
          listener.onAdClicked(instanceController);
        }

        @Override
        public void onAdShown(@NonNull AdInfo adInstance) {
          instanceController.setAdInstance(adInstance);
          listener.onAdShown(instanceController);
        }
      });

      // Seeds the group's price from the child, then mirrors each later change; only the new value
      // is used.
      setPrice(subController.getPrice());
      subController.setPriceListener((oldValue, newValue) -> setPrice(newValue));
    }
  }

  @Override
  public void setOwnerControllers(@NonNull List<AdController> ownerControllers) {
    // The same owner list is handed to the child so both report against the same owners.
    super.setOwnerControllers(ownerControllers);
    if (subController != null) {
      subController.setOwnerControllers(ownerControllers);
    }
  }

  /**
   * 获取包含的子广告实例控制器
   * @return 对应广告控制器
   */
  @Nullable
  public AdController getSubController() {
    // Returns the raw child, not the AdInstanceController wrapper that listeners receive.
    return subController;
  }

  public boolean isSubControllerEmpty() {
    return subController == null;
  }

  @Override
  public void loadAd() {
    // Without a child the call does nothing and no load callback is fired.
    if (subController != null) {
      subController.loadAd();
    }
  }
}
