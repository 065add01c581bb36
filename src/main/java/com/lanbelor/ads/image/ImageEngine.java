package com.lanbelor.ads.image;

import android.widget.ImageView;

/**
 * Loads an image model into a view for a host (view, fragment, activity or context).
 */
public interface ImageEngine {
    void load(Object host, ImageView view, Object model, TransformOptions options);
}
