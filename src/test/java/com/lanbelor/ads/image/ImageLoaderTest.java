/*
 * Robolectric tests of ImageLoader. The load helper encodes an 8x6 red bitmap as PNG bytes, hands
 * them with optional TransformOptions to ImageLoader.INSTANCE for a 40x30 ImageView, and polls
 * until a drawable appears. The tests then check the drawable type and the width it was fitted to.
 */
package com.lanbelor.ads.image;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amber.lib.config.GlobalConfig;
import com.lanbelor.ads.AdsTestSupport;
import com.lanbelor.ads.AmberAdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void loadsAnImageIntoTheView() throws Exception {
        ImageView view = load(null);
        // The 8x6 image is fitted into the 40x30 view.
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
        assertEquals(40, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aStillImageWithCrossFadeFadesIn() throws Exception {
        // With cross-fade enabled, the result is wrapped in a TransitionDrawable instead of being
        // set as a plain BitmapDrawable.
        assertTrue(load(new TransformOptions().enableCrossFade()).getDrawable() instanceof TransitionDrawable);
    }

    private static ImageView load(TransformOptions options) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlobalConfig.getInstance().init(app);
        // Creating the SDK installs its Glide engine.
        AmberAdSdk.getInstance();
        Bitmap source = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, png);
        ImageView view = new ImageView(app);
        view.setLayoutParams(new ViewGroup.LayoutParams(40, 30));

        // When options is null, as in the first test, the loader gets no transform options at all.
        ImageLoader.INSTANCE.loadWithOptions(app, view, png.toByteArray(), options);
        // The result arrives asynchronously, so this polls at most 100 times 50 ms, about 5 s,
        // idling the looper each round; if nothing arrives, the view is returned without a
        // drawable and the caller's assertions fail.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            AdsTestSupport.idle();
        }
        return view;
    }
}
