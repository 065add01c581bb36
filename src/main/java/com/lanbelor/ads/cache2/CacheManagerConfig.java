package com.lanbelor.ads.cache2;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.core.base.ad.ability.AdDestroyable;
import com.lanbelor.ads.weight.ContentRequest;

public interface CacheManagerConfig extends AdDestroyable {

@NonNull
String getAmberAppId();

@NonNull
String getAmberPlacementId();

@Nullable
int[] getAdStyles();

@Nullable
ContentRequest getAdConfig();

boolean isLoaded();

void requestAd();

@NonNull
MutableConfig getMutableConfig();

/**
 * Name used for this manager. An explicitly set name takes precedence over the placement id.
 */
class MutableConfig {
	@Nullable
	private String cachedName;
	@NonNull
	private CacheManagerConfig manager;

	public MutableConfig(@NonNull CacheManagerConfig manager) {
		this.manager = manager;
	}

	/**
	 * @return the set name if not empty, else manager.getAmberPlacementId() if not empty, else "UNKNOWN"
	 */
	@NonNull
	public String getName() {
		if (TextUtils.isEmpty(cachedName)) {
			// The fallback is cached. Once a name is resolved, later changes to the placement id
			// are not seen.
			cachedName = manager.getAmberPlacementId();
		}
		if (TextUtils.isEmpty(cachedName)) {
			cachedName = "UNKNOWN";
		}
		return cachedName;
	}

	/**
	 * stores the name, cut to 99 characters
	 */
	public void setName(String name) {
		// A 120-character name is stored as its first 99 characters. Null or empty is stored as
		// is, and getName then falls back.
		if (!TextUtils.isEmpty(name) && name.length() > 99) {
			name = name.substring(0, 99);
		}
		this.cachedName = name;
	}

	/**
	 * The scene the app shows the ads in names the manager.
	 */
	public void setAdScene(String scene) {
		setName(scene);
	}
}
}
