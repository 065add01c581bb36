/*
 * ImageEngine backed by Glide. load picks a RequestManager that matches the host object, then
 * builds a request for the model. It adds a cross-fade and at most one bitmap transformation, as
 * TransformOptions asks, and puts the result into the ImageView.
 */
package com.lanbelor.ads.glide;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.lanbelor.ads.glide.transform.CircleBorderTransformation;
import com.lanbelor.ads.glide.transform.BlurTransformation;
import com.lanbelor.ads.image.ImageEngine;
import com.lanbelor.ads.image.TransformOptions;

public final class GlideImageLoader implements ImageEngine {
    @Override
    public void load(Object host, ImageView view, Object model, TransformOptions options) {
        RequestManager requestManager = requestManagerFor(host);
        RequestBuilder requestBuilder;
        // When FLAG_CROSS_FADE is set, the image fades in; otherwise it appears at once.
        if (options != null && options.hasFlag(TransformOptions.FLAG_CROSS_FADE)) {
            requestBuilder = requestManager.load(model).transition(DrawableTransitionOptions.withCrossFade());
        } else {
            requestBuilder = requestManager.load(model);
        }
        // A null options object gives a plain load. Border and blur are exclusive: when both
        // FLAG_CIRCLE_BORDER and FLAG_BLUR are set, only the circle border is applied, because
        // blur sits in the else branch.
        if (options != null) {
            if (options.hasFlag(TransformOptions.FLAG_CIRCLE_BORDER)) {
                requestBuilder = requestBuilder.apply(new RequestOptions()
                        .transform(new CircleBorderTransformation(options.getBorderWidth(), options.getBorderColor()))
                );
            } else if (options.hasFlag(TransformOptions.FLAG_BLUR)) {
                requestBuilder = requestBuilder.apply(new RequestOptions()
                        .transform(new BlurTransformation(options.getBlurRadius(), options.getBlurSampling()))
                );
            }
        }
        requestBuilder.into(view);
    }

    /**
     * 获取合适的RequestManager
     */
    private RequestManager requestManagerFor(Object host) {
        // Order matters here. FragmentActivity is tested before Activity because it is a subclass
        // of Activity. The platform Fragment and the androidx Fragment are unrelated classes, so
        // each needs its own check.
        if (host instanceof View) {
            return Glide.with((View) host);
        } else if (host instanceof Fragment) {
            return Glide.with((Fragment) host);
        } else if (host instanceof androidx.fragment.app.Fragment) {
            return Glide.with((androidx.fragment.app.Fragment) host);
        } else if (host instanceof FragmentActivity) {
            return Glide.with((FragmentActivity) host);
        } else if (host instanceof Activity) {
            return Glide.with((Activity) host);
        } else if (host instanceof Context) {
            return Glide.with((Context) host);
        } else {
            // A null host matches none of the instanceof tests and reaches this branch. There,
            // host.getClass() throws NullPointerException before the IllegalArgumentException is
            // built.
            throw new IllegalArgumentException("Do not support type of " + host.getClass());
        }
    }
}
