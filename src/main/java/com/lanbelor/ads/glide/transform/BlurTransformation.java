package com.lanbelor.ads.glide.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

/**
 * A transformation which blurs the input image.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class BlurTransformation extends BaseTransformation {

    /**
     * Used by the no-arg constructor. TransformOptions.setBlur() uses the same 25 and 1.
     */
    private static int DEFAULT_RADIUS = 25;
    private static int DEFAULT_SAMPLING = 1;

    private int radius;
    private int sampling;

    /**
     * Creates a {@link BlurTransformation} with a default radius of 25 and a
     * default sampling of 1.
     */
    public BlurTransformation() {
        this(DEFAULT_RADIUS, DEFAULT_SAMPLING);
    }

    /**
     * Creates a {@link BlurTransformation} with the given radius and a scaling
     * factor.  Sampling by a factor of 2 will scale the image to 50% of its
     * original size before blurring.
     *
     * @param radius   the radius of the blur
     * @param sampling the sampling (scaling) of the image
     */
    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The disk cache key changes with radius and sampling, so different blur settings get
        // separate cache entries.
        String id = "jp.wasabeef.glide.transformations.BlurTransformation.1" + radius
                + sampling;
        messageDigest.update(id.getBytes(Key.CHARSET));
    }

    @Override
    protected Bitmap transform(@NonNull Context context, @NonNull BitmapPool pool,
                              @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Integer division, so sampling must not be zero. A 101x50 source with sampling 2 gives a
        // 50x25 bitmap.
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;

        Bitmap bitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling draws the whole source into the smaller bitmap. With
        // sampling 2, source pixel (100,40) lands at (50,20). The filter flag smooths this
        // downscale.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);

        return BlurUtils.blur(bitmap, radius, true);
    }

    /**
     * equals and hashCode use the same two fields, so equal transforms hash alike. Example: radius
     * 25, sampling 1 gives 737513610 + 25000 + 10 = 737538620.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof BlurTransformation) {
            BlurTransformation other = (BlurTransformation) o;
            return other.radius == radius && other.sampling == sampling;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return 737513610 + radius * 1000 + sampling * 10;
    }

    @Override
    public String toString() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
