/*
 * Draws a ring with three blades. While the view is attached and not cooled, a looping animator
 * turns the blades from 0 to 360 degrees each second at constant speed and redraws on every frame.
 * stopCooling cancels the animator, switches the colour and redraws; once cooled, reattaching does
 * not restart the animator.
 */
package com.pririvo.mvp.ui.hiboard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The cooling fan of the CPU cool-down screen: it turns, orange, until stopCooling() stops it and
 * shows it cooled, in blue.
 */
public class HiboardResultCpuView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator spin = ValueAnimator.ofFloat(0f, 360f);
    private float angle;
    private boolean cooled;

    public HiboardResultCpuView(Context context) {
        this(context, null);
    }

    public HiboardResultCpuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(12f);
        spin.setDuration(1000);
        spin.setRepeatCount(ValueAnimator.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        spin.addUpdateListener(animation -> {
            // Kept in a field so that onDraw, which runs after invalidate, can rotate by it.
            angle = (Float) animation.getAnimatedValue();
            invalidate();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!cooled) {
            spin.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled on leaving the window so that the infinite animator stops redrawing a detached
        // view.
        spin.cancel();
        super.onDetachedFromWindow();
    }

    /**
     * Ends the cooling animation.
     */
    public void stopCooling() {
        cooled = true;
        spin.cancel();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is 80% of half the smaller side; e.g. a 200x100 view gives centre (100, 50),
        // ring radius 40 and blades 32 long.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.8f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(cooled ? Color.rgb(0x29, 0x8D, 0xF5) : Color.rgb(0xFF, 0x8A, 0x00));
        canvas.drawCircle(cx, cy, r, paint);
        // restore undoes these rotations, so they do not carry into later drawing.
        canvas.save();
        canvas.rotate(angle, cx, cy);
        for (int i = 0; i < 3; i++) {
            // Each blade is turned 120 degrees past the previous one, so the three stay evenly
            // spaced on top of the animated angle.
            canvas.rotate(120, cx, cy);
            canvas.drawLine(cx, cy, cx, cy - r * 0.8f, paint);
        }
        canvas.restore();
    }
}
