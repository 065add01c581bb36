package com.sdk.imp;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads an ad image from its URL into a view.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static void loadImage(Context context, ImageView imageView, String url) {
        Glide.with(context.getApplicationContext()).load(url).into(imageView);
    }
}
