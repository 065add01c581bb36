/*
 * Tests CommonVideoAdController with Robolectric, using a Recorder listener that logs each
 * callback in order. Each test builds the controller on a real activity and calls loadAd. It then
 * idles the main looper so posted loading work finishes before checking the log or views. The
 * first test expects a shown ad with a "Learn More" call to action, then an impression and a click
 * once the view is attached and its bar is clicked. The second expects an empty placement id to
 * fail with code 1001 and nothing else.
 */
package com.sdk.imp;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sdk.api.R;
import com.sdk.imp.internal.loader.AdLoadRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonVideoAdControllerTest {

    /**
     * Keeps the prepared view so the test can look up its children and attach it to a layout.
     */
    private static class Recorder implements AdListener2 {
        final List<String> log = new ArrayList<>();
        View view;

        @Override
        public void onViewPrepared(View view) {
            this.view = view;
            log.add("prepared");
        }

        @Override
        public void onViewPrepareFailed(int errorCode) {
            log.add("failed:" + errorCode);
        }

        @Override
        public void onImpresssion() {
            log.add("impression");
        }

        @Override
        public void onAdClick() {
            log.add("click");
        }
    }

    @Test
    public void videoLoadsWithItsBarShowsAndTakesClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        CommonVideoAdController controller = new CommonVideoAdController(activity, "pos_1", recorder);
        controller.loadAd(new AdLoadRequest(false));
        // Without idling, the load may not have finished, and canShow and recorder.view would not
        // reflect it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(controller.canShow());
        // Title and description are there, so the bar with the call to action is shown.
        assertEquals("Learn More", ((TextView) recorder.view.findViewById(R.id.video_cta)).getText().toString());

        FrameLayout slot = new FrameLayout(activity);
        activity.setContentView(slot);
        // Attaches the prepared view to the activity's content, then clicks the parent of the
        // call-to-action text, which is the bar. The expected log has the impression between
        // prepared and click.
        slot.addView(recorder.view);
        ((View) recorder.view.findViewById(R.id.video_cta).getParent()).performClick();
        // Checks the exact order and count, so a repeated impression or an extra callback fails
        // the test.
        assertEquals(Arrays.asList("prepared", "impression", "click"), recorder.log);
    }

    @Test
    public void emptyPlacementFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        // An empty placement id is passed to an otherwise identical load.
        new CommonVideoAdController(activity, "", recorder).loadAd(new AdLoadRequest(false));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The only entry is the failure: no prepared view, impression or click may be logged.
        assertEquals(Arrays.asList("failed:1001"), recorder.log);
    }
}
