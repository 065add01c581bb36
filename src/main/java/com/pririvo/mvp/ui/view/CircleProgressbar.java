/*
 * Both paints share one stroke width of 3 dp, and onDraw insets the arc bounds by half of it so
 * the stroke is not clipped at the view's edges. setProgress either stores the value at once or
 * runs a ValueAnimator from 0. Each animator update writes progress, refreshes the optional label
 * and redraws. The colour and max setters redraw at once.
 */
package com.pririvo.mvp.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

/**
 * A ring that fills clockwise from the top in proportion to progress / max, over a full ring in
 * the background colour.
 */
public class CircleProgressbar extends View {
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float maxNum = 100f;
    private float progress;
    private TextView textView;

    public CircleProgressbar(Context context) {
        this(context, null);
    }

    public CircleProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3 dp converted to pixels: at density 2.0 the stroke is 6 px.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        for (Paint paint : new Paint[]{bgPaint, progressPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
        }
        // Only the progress arc gets round caps, so its two ends are rounded; the full background
        // ring has no ends.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setColor(0xFFBBDEFB);
        progressPaint.setColor(0xFF1E88E5);
    }

    public void setMaxNum(float maxNum) {
        this.maxNum = maxNum;
        invalidate();
    }

    /** The label that follows the progress, as a percent, while it is animated. */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setBgColor(int color) {
        bgPaint.setColor(color);
        invalidate();
    }

    /**
     * Sets the progress: at once when duration is 0, else animated from 0 over duration ms.
     */
    public void setProgress(int progress, int duration) {
        if (duration <= 0) {
            this.progress = progress;
            invalidate();
            return;
        }
        // Counts up from 0 each time, not from the current progress: setProgress(80, 1000) shows 0
        // rising to 80 over one second.
        ValueAnimator animator = ValueAnimator.ofInt(0, progress).setDuration(duration);
        animator.addUpdateListener(a -> {
            int value = (int) a.getAnimatedValue();
            this.progress = value;
            if (textView != null) {
                // Locale.ENGLISH keeps ASCII digits whatever the device locale; value 42 shows as
                // 42%.
                textView.setText(String.format(Locale.ENGLISH, "%d", value) + "%");
            }
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With a 6 px stroke, half is 3 px, so the oval is inset 3 px on every side and the
        // stroke's outer edge meets the view's edge.
        float half = progressPaint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(oval, 0, 360, false, bgPaint);
        // Skipping the arc when maxNum is 0 or less avoids dividing by zero; only the background
        // ring is drawn.
        if (maxNum > 0) {
            // A start of -90 degrees is the top of the ring, and progress above max is clamped to
            // a full ring. With max 100 and progress 25, the sweep is 360 * 25 / 100 = 90 degrees,
            // a quarter.
            canvas.drawArc(oval, -90, 360 * Math.min(progress, maxNum) / maxNum, false, progressPaint);
        }
    }
}
