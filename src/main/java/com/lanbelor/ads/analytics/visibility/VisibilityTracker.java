/*
 * Polls one view at a time on the main looper at the listener's interval and reports only changes
 * in whether enough of the view is visible.
 */
package com.lanbelor.ads.analytics.visibility;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Samples whether a view is visible at a fixed interval and reports each change.
 */
public class VisibilityTracker {

    public interface Listener {
        int getInterval();

        int getMinVisiblePercent();

        void onVisibilityChanged(@NonNull View view, boolean visible);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private View view;
    private Listener listener;
    /**
     * Starts false, so a view that is never visible never triggers a callback.
     */
    private boolean visible;
    private final Runnable sample = new Runnable() {
        @Override
        public void run() {
            if (view == null) {
                return;
            }
            // The listener's threshold and interval are read again on every sample, so they may
            // change while tracking runs.
            boolean now = isVisible(view, listener.getMinVisiblePercent());
            if (now != visible) {
                visible = now;
                listener.onVisibilityChanged(view, now);
            }
            // The loop keeps posting itself until stopTracking clears the view.
            handler.postDelayed(this, listener.getInterval());
        }
    };

    public VisibilityTracker(@NonNull Context context) {
    }

    public void startTracking(@NonNull View view, @NonNull Listener listener) {
        // Stopping first leaves only one sampling loop running when tracking moves to a new view.
        stopTracking();
        this.view = view;
        this.listener = listener;
        // The reset makes a visible new view report true on its first sample.
        this.visible = false;
        handler.post(sample);
    }

    public void stopTracking() {
        handler.removeCallbacks(sample);
        view = null;
    }

    private static boolean isVisible(View view, int minPercent) {
        // A view that is hidden or has no window counts as invisible, whatever its size.
        if (!view.isShown() || view.getWindowToken() == null) {
            return false;
        }
        long area = (long) view.getWidth() * view.getHeight();
        Rect rect = new Rect();
        if (area <= 0 || !view.getGlobalVisibleRect(rect)) {
            return false;
        }
        long visibleArea = (long) rect.width() * rect.height();
        // Cross-multiplying avoids rounding: a 100x100 view with 50x100 visible and a 50% minimum
        // gives 500000 >= 500000, so it counts as visible.
        return visibleArea * 100 >= minPercent * area;
    }
}
