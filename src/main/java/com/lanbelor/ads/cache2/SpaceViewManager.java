/*
 * Space-ad manager: its controllers are AdControllerGroups from CacheAdFactory.createSpaceAd, and
 * after ads load it inflates the configured layout and reports it to the helper. On layout, the
 * media view gets a 1.91 width-to-height ratio, and any attached container is sized once.
 */
package com.lanbelor.ads.cache2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.tools.ToolUtils;
import com.lanbelor.ads.banner.config.NativeAdViewConfig;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.core.listener.provider.RewardedProvider;
import com.lanbelor.ads.core.manager.AdManager;
import com.lanbelor.ads.weight.WeightedContentRequest;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.exception.AdException;
import com.lanbelor.ads.version.SdkVersion;
import com.lanbelor.ads.utils.AdLogger;
import com.lanbelor.ads.utils.ViewUtils;

import java.util.List;

public class SpaceViewManager extends AdManager implements SpaceManager {

@Nullable private NativeAdViewConfig spaceConfig;
private int spaceType;
private View spaceView;
private ViewGroup container;

SpaceViewManager(@NonNull Context context, @NonNull String appId, @NonNull String unitId, @NonNull NativeAdViewConfig spaceConfig, int spaceType, @NonNull RewardedProvider listener) {
	super(context, 5, appId, unitId, listener);
	this.spaceConfig = spaceConfig;
	this.spaceType = spaceType;
}

private View inflateSpaceView(@NonNull final List<AdData> list) {
	if (null == spaceConfig) {
		return null;
	}

	// With a null root, the layout's own layout params are dropped, so match-parent width and
	// wrap-content height are set here.
	final View view = LayoutInflater.from(context).inflate(spaceConfig.layoutId, null);
	view.setVisibility(View.VISIBLE);
	view.setBackgroundColor(Color.TRANSPARENT);
	view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	final View adView = view.findViewById(spaceConfig.mediaViewId);
	if (null != adView) {
		adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int width = adView.getWidth();
				if (0 < width) {
					// Width divided by 1.91, truncated: a media view 382 px wide gets a height of
					// 200 px.
					adView.getLayoutParams().height = (int) (width/1.91f);
					adView.requestLayout();
				}

				if (null != container) {
					ViewGroup.LayoutParams params = container.getLayoutParams();
					int videoHeight = (int) (width/1.91f);
					// Reads spaceView, the field that onAdsLoaded assigns from this method's
					// result; with a measured height of 300 and a width of 382, adHeight is 500.
					int adHeight = spaceView.getMeasuredHeight() + videoHeight;
					int minimumHeight;
					// Space type 1001 uses the larger of 52 dp and the SDK's adaptive banner
					// height, which counts only when a loaded ad has platform 50002 and style 2;
					// every other type uses 252 dp.
					if (spaceType == 1001) {
						int adaptiveBannerHeight = 0;
						if (hasMatchingAd(list, adData -> null != adData && adData.getPlatform() == 50002 && adData.getAdStyle() == 2)) {
							adaptiveBannerHeight = SdkVersion.getInstance().getAdaptiveBannerHeight();
						}
						minimumHeight = Math.max(ToolUtils.dp2px(context, 52), adaptiveBannerHeight);
					} else {
						minimumHeight = ToolUtils.dp2px(context, 252);
					}
					params.height = adHeight > minimumHeight ? adHeight : minimumHeight;
					container.setLayoutParams(params);
					// Clearing the container means it is sized only once, even though this
					// listener may fire again.
					container = null;
				}

				// The listener is removed only after the media view height exceeds 1; with a zero
				// width it stays registered and retries on the next layout pass.
				if (adView.getLayoutParams().height > 1) {
					adView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});
	}
	ViewUtils.adjustAdViewBounds((ViewGroup)view);
	return view;
}

@Override
public AdController createController(@NonNull AdManager manager, int step, @NonNull ControllerData controllerData, @NonNull AdData data) throws AdException {
	// spaceType goes in as the tab argument, which createSpaceAd stores as the show count.
	return CacheAdFactory.createSpaceAd(manager, step, spaceConfig, spaceType, controllerData, data, (WeightedContentRequest) contentRequest);
}

@Override public int getSpaceType() {
	return spaceType;
}

@Override protected void onAdsLoaded(@NonNull List<AdData> list) {
	if (null != spaceConfig) {
		spaceView = inflateSpaceView(list);
		helper.onSpaceViewInflated(this);
		AdLogger.info("inflateSpaceView");
	}
}
}
