/*
 * Blurs a bitmap with three rounds of a row-then-column box blur. It reads the pixels into an int
 * array, works in that array, and writes them back at the end.
 */
package com.lanbelor.ads.glide.transform;

import android.graphics.Bitmap;

/**
 * Box blur of a bitmap: three passes of a running average over rows and then columns.
 */
public final class BlurUtils {
    private BlurUtils() {
    }

    /**
     * Blurs in place when reuse is true and the bitmap is mutable, otherwise blurs a copy.
     */
    public static Bitmap blur(Bitmap source, int radius, boolean reuse) {
        // In-place work needs a mutable bitmap, so an immutable source, or reuse set to false,
        // gets a mutable ARGB_8888 copy that setPixels can write to.
        Bitmap bitmap = reuse && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 returns the bitmap unblurred, which may still be the copy rather than
        // the source.
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Each round blurs rows from pixels into tmp and then columns from tmp back into pixels,
        // so the final result ends up in pixels.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, radius, true);
            boxBlur(tmp, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean rows) {
        int lines = rows ? h : w;
        int len = rows ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                long a = 0, red = 0, g = 0, b = 0;
                int count = 0;
                // The window is clipped at the edges. For example, at i = 0 with r = 2, k runs
                // from 0 to 2, so count is 3 rather than 5, and edge pixels average fewer
                // neighbours.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = rows ? in[line * w + k] : in[k * w + line];
                    // The unsigned shift keeps alpha in the range 0 to 255; a signed shift would
                    // make alpha 255 negative.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                // Each channel's average is truncated by integer division; for example, a sum of
                // 10 over a count of 3 gives 3.
                int value = (int) (a / count) << 24 | (int) (red / count) << 16 | (int) (g / count) << 8 | (int) (b / count);
                if (rows) {
                    out[line * w + i] = value;
                } else {
                    out[i * w + line] = value;
                }
            }
        }
    }
}
