/*
 * Process-wide entry point for image loading that hands every call to one ImageEngine set through
 * setEngine. The engine field is static, so setting it on INSTANCE affects all callers.
 */
package com.lanbelor.ads.image;

import android.widget.ImageView;

public final class ImageLoader {
    public static final ImageLoader INSTANCE = new ImageLoader();
    private static ImageEngine engine;

    private ImageLoader() {

    }

    /**
     * 推荐使用该方法来加载图片（尤其是当需要在Fragment或者Activity中加载图片时）
     */
    public void load(Object host, ImageView view, Object model) {
        loadWithOptions(host, view, model, null);
    }

    public void loadWithOptions(Object host,
                                ImageView view,
                                Object model,
                                TransformOptions options) {
        getEngine().load(host, view, model, options);
    }

    public void setEngine(ImageEngine engine) {
        ImageLoader.engine = engine;
    }

    private ImageEngine getEngine() {
        if (engine != null) {
            return engine;
        }
        // Any load made before setEngine has been called fails here with NullPointerException.
        throw new NullPointerException("mEngine");
    }
}
