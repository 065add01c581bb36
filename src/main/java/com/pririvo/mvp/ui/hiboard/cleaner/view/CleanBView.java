/*
 * Custom square view that paints a still cleaning graphic: twenty translucent white dots, a filled
 * white disc, a thin ring around it and a 60-degree arc on that ring. onMeasure sets the height
 * equal to the width. onSizeChanged recomputes the center and arc bounds and scatters fresh dots,
 * which onDraw then paints.
 */
package com.pririvo.mvp.ui.hiboard.cleaner.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CleanBView extends View {

    static class Particle {
        public float x, y, radius;
        public void update() {
        }
    }

    private final Point center = new Point();

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint();
    private final Paint particlePaint = new Paint();
    private final Paint arcPaint = new Paint();

    private final List<Particle> particles = new ArrayList<>();
    private final RectF arcBounds = new RectF();
    /**
     * Start angle in degrees, measured clockwise from the 3 o'clock direction as Canvas.drawArc
     * expects.
     */
    private float arcStart = 108.00001f;

    /**
     * Static, so converted once when the class loads, using the system display metrics rather than
     * this view's context.
     */
    private static final int minRadius = (int) dpToPx(5);
    private static final int maxRadius = (int) dpToPx(10);
    private final int innerRadius, ringWidth;

    public CleanBView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CleanBView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);

        arcPaint.setColor(Color.WHITE);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeWidth(dpToPx(2));

        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(dpToPx(1));

        particlePaint.setStyle(Paint.Style.FILL);
        particlePaint.setColor(0xB3FFFFFF);
        particlePaint.setAntiAlias(true);

        // At density 2.0 this gives innerRadius 160 px and ringWidth 80 px, so the ring is drawn
        // at radius 240 px.
        innerRadius = (int) dpToPx(80);
        ringWidth = (int) dpToPx(40);
    }

    private static float dpToPx(float dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                Resources.getSystem().getDisplayMetrics()
        );
    }

    // Places a particle at a random spot just outside one of the view's corners.
     Particle createParticle(int w, int h) {
        Particle particle = new Particle();

        // nextInt(max - min) + min yields a radius from minRadius up to maxRadius - 1.
        int pRadius = random.nextInt(maxRadius - minRadius) + minRadius;
        particle.radius = pRadius;
        int hW = w / 2;
        int hH = h / 2;
        boolean isLeft = random.nextInt(2) == 0;
        boolean isTop = random.nextInt(2) == 0;
        // Each center sits at least one radius beyond the edge; e.g. w = 1000 with isLeft false
        // gives x from 1000 + r to 1499 + r. nextInt needs a positive bound, so w and h must each
        // be at least 2.
        particle.x = isLeft ? -random.nextInt(hW) - pRadius :  random.nextInt(hW) + w + pRadius;
        particle.y = isTop ? -random.nextInt(hH) - pRadius :  random.nextInt(hH) + h + pRadius;

        particle.update();
        return particle;
    }

    private final Random random = new Random();


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Dots are drawn first, so the disc, ring and arc painted after them cover any overlap.
        for (int i = 0; i < particles.size(); i++) {
            final Particle particle = particles.get(i);
            canvas.drawCircle(particle.x, particle.y, particle.radius, particlePaint);
        }

        canvas.drawCircle(center.x, center.y, innerRadius, fillPaint);
        canvas.drawCircle(center.x, center.y, innerRadius + ringWidth, ringPaint);
        canvas.drawArc(arcBounds, arcStart, 60, false, arcPaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring the height as EXACTLY the width's size makes the view square.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        center.set(w / 2, h / 2);
        final int outerR = innerRadius + ringWidth;
        // The arc's bounding square has the ring's radius, so the arc lies on the ring: center
        // (540, 540) with outerR 240 gives bounds (300, 300, 780, 780).
        arcBounds.set(
                center.x - outerR, center.y - outerR,
                center.x + outerR, center.y + outerR
        );

        // New random dots are made on every size change.
        particles.clear();
        for (int i = 0; i < 20; i++) {
            particles.add(createParticle(w, h));
        }
    }
}
