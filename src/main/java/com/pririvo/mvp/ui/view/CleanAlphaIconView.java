/*
 * play starts one ObjectAnimator on the view's alpha, and isPlaying keeps a second call from
 * starting an overlapping run. onDetachedFromWindow cancels whatever is running.
 */
package com.pririvo.mvp.ui.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An icon that fades in and out a few times while a clean runs.
 */
public class CleanAlphaIconView extends AppCompatImageView {
    private ObjectAnimator animator;

    public CleanAlphaIconView(Context context) {
        super(context);
    }

    public CleanAlphaIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isPlaying() {
        return animator != null && animator.isRunning();
    }

    public void play() {
        if (isPlaying()) {
            return;
        }
        animator = ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f);
        animator.setDuration(500);
        // Four repeats plus the first run make five runs of 500 ms. REVERSE alternates direction,
        // 0→1, 1→0, 0→1, 1→0, 0→1, so the icon ends opaque after 2.5 s.
        animator.setRepeatCount(4);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops the animator from updating a view that has left the window.
        // cancel leaves alpha where it was.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
