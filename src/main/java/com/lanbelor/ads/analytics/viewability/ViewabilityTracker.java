/*
 * Polls one view on the main looper and reports it viewable after it stays above a share of its
 * area for a given time. Each track call starts its own polling loop, and the loop keeps its state
 * in local fields. The loop waits for the view to attach, ends if the view detaches after that,
 * and ends after the first report unless the listener repeats.
 */
package com.lanbelor.ads.analytics.viewability;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Samples a view's on-screen share and reports it viewable once it has stayed at or above the
 * listener's percentage for the listener's time. Tracking ends with the report (unless
 * repeatable) or when the view leaves the window.
 */
public class ViewabilityTracker {
    /**
     * The sampling step; a 1000 ms rule is met on the first sample at least 1000 ms after the view
     * first passes.
     */
    private static final long SAMPLE_MILLIS = 100;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ViewabilityTracker(Context context) {
    }

    public void track(final View view, final ViewabilityListener listener) {
        handler.post(new Runnable() {
            // -1 means the view is not above the threshold right now.
            private long visibleSince = -1;
            private boolean seenAttached;

            @Override
            public void run() {
                // Before the first attach the loop keeps waiting; a detach after an attach ends
                // tracking for good.
                if (!view.isAttachedToWindow()) {
                    if (seenAttached) {
                        return;
                    }
                    handler.postDelayed(this, SAMPLE_MILLIS);
                    return;
                }
                seenAttached = true;
                listener.onViewChanged(view);
                long now = android.os.SystemClock.uptimeMillis();
                if (visiblePercent(view) >= listener.getMinViewablePercent()) {
                    // Only the first passing sample starts the clock, so time is measured from
                    // when the view became visible.
                    if (visibleSince < 0) {
                        visibleSince = now;
                    }
                    // Example: the view first passes at t=200 and a sample comes at t=1200, so
                    // 1000 >= 1000 and the view is reported.
                    if (now - visibleSince >= listener.getMinViewableMillis()) {
                        listener.onViewable();
                        if (!listener.isRepeatable()) {
                            return;
                        }
                        // For repeatable listeners the clock restarts, so each further report
                        // needs another full period.
                        visibleSince = -1;
                    }
                } else {
                    // Any sample below the threshold resets the clock, so the visible time has to
                    // be unbroken.
                    visibleSince = -1;
                }
                handler.postDelayed(this, SAMPLE_MILLIS);
            }
        });
    }

    static int visiblePercent(View view) {
        // The product is taken as long so that large views cannot overflow int.
        long area = (long) view.getWidth() * view.getHeight();
        Rect rect = new Rect();
        if (area <= 0 || !view.isShown() || !view.getGlobalVisibleRect(rect)) {
            return 0;
        }
        // Integer division rounds down: a 200x100 view with 200x60 visible gives 12000*100/20000 =
        // 60.
        return (int) (100L * rect.width() * rect.height() / area);
    }
}
