package com.lanbelor.ads.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * View helpers for ad layouts.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    /**
     * Lets every image in the tree keep its aspect ratio when it is sized.
     */
    public static void adjustAdViewBounds(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ImageView) {
                ((ImageView) child).setAdjustViewBounds(true);
            } else if (child instanceof ViewGroup) {
                adjustAdViewBounds((ViewGroup) child);
            }
        }
    }
}
