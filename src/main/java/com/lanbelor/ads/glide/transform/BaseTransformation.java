/*
 * Base class for Glide bitmap transformations that also need a context. The final transform checks
 * the target size and takes the bitmap pool from Glide. It then calls the subclass's transform
 * with the application context. When the subclass hands back the same bitmap, the original
 * resource is returned; otherwise the new bitmap is wrapped in a pool-backed resource.
 */
package com.lanbelor.ads.glide.transform;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.util.Util;

/**
 * A bitmap transformation that also gets the context.
 */
public abstract class BaseTransformation implements Transformation<Bitmap> {

    @NonNull
    @Override
    public final Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource,
                                            int outWidth, int outHeight) {
        // Util.isValidDimensions accepts positive sizes or Target.SIZE_ORIGINAL; anything else,
        // such as a width of 0, throws before the subclass runs.
        if (!Util.isValidDimensions(outWidth, outHeight)) {
            throw new IllegalArgumentException("Cannot apply transformation on width: " + outWidth
                    + " or height: " + outHeight + " less than or equal to zero and not Target.SIZE_ORIGINAL");
        }
        BitmapPool pool = Glide.get(context).getBitmapPool();
        Bitmap toTransform = resource.get();
        Bitmap transformed = transform(context.getApplicationContext(), pool, toTransform, outWidth, outHeight);
        // Returning the input resource when the bitmap is unchanged keeps the same bitmap from
        // being wrapped in a second resource.
        return toTransform.equals(transformed) ? resource : BitmapResource.obtain(transformed, pool);
    }

    protected abstract Bitmap transform(@NonNull Context context, @NonNull BitmapPool pool,
                                        @NonNull Bitmap toTransform, int outWidth, int outHeight);
}
