/*
 * A Glide transformation that crops the image to a circle of the target size. When the border
 * width is positive, it also strokes a ring of that width and color just inside the circle's edge.
 * Width and color both feed the disk cache key, equals and hashCode, so each border setting is
 * cached separately.
 */
package com.lanbelor.ads.glide.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Crops the image to a circle and draws a border of the given width and color around it.
 */
public class CircleBorderTransformation extends BaseTransformation {
    private final int borderWidth;
    private final int borderColor;

    public CircleBorderTransformation(int borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull Context context, @NonNull BitmapPool pool,
                               @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // circleCrop takes its output bitmap from the pool, and the border is then drawn onto that
        // bitmap.
        Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        // A width of 0 or less returns the plain circle crop with no border.
        if (borderWidth > 0) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            float radius = Math.min(circle.getWidth(), circle.getHeight()) / 2f;
            // A stroke is centred on its path, so the radius is reduced by half the width to keep
            // the whole ring inside the bitmap. For example, a 100-pixel circle with width 4
            // strokes at radius 48, covering radius 46 to 50.
            new Canvas(circle).drawCircle(circle.getWidth() / 2f, circle.getHeight() / 2f,
                    radius - borderWidth / 2f, paint);
        }
        return circle;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Both fields go into the key, so transformations with different borders never share
        // cached results.
        messageDigest.update(("CircleBorderTransformation" + borderWidth + borderColor).getBytes(Key.CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleBorderTransformation
                && ((CircleBorderTransformation) o).borderWidth == borderWidth
                && ((CircleBorderTransformation) o).borderColor == borderColor;
    }

    @Override
    public int hashCode() {
        // hashCode uses the same two fields as equals, so transformations that are equal also hash
        // alike.
        return 31 * borderWidth + borderColor;
    }
}
