/*
 * Invisible placeholder view that never draws and sizes itself from a width/height ratio plus an
 * extra size. At least one dimension must be EXACTLY; the other is derived and forced to EXACTLY.
 */
package com.lanbelor.ads.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class AmberPlaceView extends View {

    private float ratio = 1;   // 宽高比
    private float extraSize = 0;   // 额外大小（不包含在所占比例中）

    public AmberPlaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AmberPlaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // VISIBLE becomes INVISIBLE, so the view still takes space; GONE is kept as it is.
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void draw(Canvas canvas) {
        // 避免进行绘制
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Throws when neither spec is EXACTLY, because there is no size to derive from.
        if (widthMode != MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            throw new IllegalArgumentException("Either width or height must have a exactly value");
        }

        int width;
        int height;
        // Width wins when both are exact. Example: width 300, ratio 1.5, extra 20 gives 300/1.5+20
        // = 220; the int cast truncates.
        if (widthMode == MeasureSpec.EXACTLY) {
            // 宽度优先
            width = widthSize;
            height = (int) (width / ratio + extraSize);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else {
            // 高度优先
            height = heightSize;
            // Example: height 100, ratio 2, extra 10 gives 100*2+10 = 210.
            width = (int) (height * ratio + extraSize);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置所填充的额外区域
     * 此区域不包括在宽高比内，会在最终大小之后追加
     *
     * @param extraSize 大小
     */
    public void setExtraSize(float extraSize) {
        this.extraSize = extraSize;
        requestLayout();
    }

    /**
     * 设置窗口大小比例
     *
     * @param ratio 宽/高
     */
    public void setRatio(float ratio) {
        // The ratio divides the width, so zero or negative values are rejected before layout.
        if (ratio <= 0) {
            throw new IllegalArgumentException("ratio must > 0");
        }
        this.ratio = ratio;
        requestLayout();
    }
}
