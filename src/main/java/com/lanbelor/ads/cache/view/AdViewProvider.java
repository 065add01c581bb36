/*
 * An AdInfo that can build its view, optionally inside a container; both the container and the
 * returned view may be null.
 */
package com.lanbelor.ads.cache.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.lanbelor.ads.cache.AdInfo;

public interface AdViewProvider extends AdInfo {
    @Nullable
    View inflateView(@Nullable ViewGroup container);
}
