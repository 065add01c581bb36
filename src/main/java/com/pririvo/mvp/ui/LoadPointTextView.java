/*
 * Animates a dot count by reposting one Runnable every 400 ms on the view's own handler.
 * startLoading begins the cycle, and stopLoading or detaching from the window removes the pending
 * post.
 */
package com.pririvo.mvp.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows one, two, then three dots in turn while something loads.
 */
public class LoadPointTextView extends AppCompatTextView {
    private static final long STEP_MS = 400;
    private int dots;
    private boolean loading;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // dots % 3 + 1 steps from 0 to 1, 2, 3 and back to 1, so the text runs ".", "..",
            // "..." and starts over.
            dots = dots % 3 + 1;
            setText("...".substring(0, dots));
            postDelayed(this, STEP_MS);
        }
    };

    public LoadPointTextView(Context context) {
        super(context);
    }

    public LoadPointTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startLoading() {
        // This guard keeps a second chain of posts from running alongside the first one, which
        // would double the speed.
        if (loading) {
            return;
        }
        loading = true;
        dots = 0;
        post(step);
    }

    public void stopLoading() {
        loading = false;
        removeCallbacks(step);
        setText("");
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callback keeps the step from running again once the view is off the window.
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }
}
