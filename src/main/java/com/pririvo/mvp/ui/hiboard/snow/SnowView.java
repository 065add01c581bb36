/*
 * Draws thirty white dots that each fall once from top to bottom while startSnow's animator moves
 * progress from 0 to 2 and redraws. Each flake keeps a random column and a start delay in [0, 1)
 * picked at construction, so every run repeats the same pattern. Before the first start and after
 * a run ends, nothing shows.
 */
package com.pririvo.mvp.ui.hiboard.snow;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.Random;

/**
 * Snowflakes that fall once from the top to the bottom of the view.
 */
public class SnowView extends View {
    private static final int FLAKES = 30;
    private final float[] xs = new float[FLAKES];
    private final float[] offsets = new float[FLAKES];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 until startSnow runs, so onDraw draws nothing.
     */
    private float progress = -1f;
    private ValueAnimator animator;

    public SnowView(Context context) {
        this(context, null);
    }

    public SnowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        Random random = new Random();
        for (int i = 0; i < FLAKES; i++) {
            xs[i] = random.nextFloat();
            offsets[i] = random.nextFloat();
        }
    }

    /**
     * Lets the snow fall over durationMs milliseconds.
     */
    public void startSnow(int durationMs) {
        if (animator != null) {
            animator.cancel();
        }
        // Running to 2 lets a flake with an offset near 1 still cross the whole height: it enters
        // at progress equal to its offset and leaves at offset + 1.
        animator = ValueAnimator.ofFloat(0f, 2f);
        animator.setDuration(durationMs);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            progress = (Float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress < 0) {
            return;
        }
        // A width of 1080 gives a radius of 15.5 pixels.
        float radius = getWidth() / 80f + 2f;
        for (int i = 0; i < FLAKES; i++) {
            // Example: offset 0.3 at progress 0.8 puts the flake halfway down; at progress 2 every
            // y is below the bottom edge, so the view ends empty.
            float y = (progress - offsets[i]) * getHeight();
            if (y >= 0 && y <= getHeight()) {
                canvas.drawCircle(xs[i] * getWidth(), y, radius, paint);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // Stops further redraw requests once the view has left the window.
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
