/*
 * Builder-style set of image options. Each setter stores its values, turns on its flag bit and
 * returns this, so calls chain; an ImageEngine later reads the flags and values back.
 */
package com.lanbelor.ads.image;

public final class TransformOptions {
    /**
     * Each flag is a distinct bit, so they combine with OR. For example, enableCrossFade followed
     * by setBlur leaves flags = 2 | 8 = 10.
     */
    public static final int FLAG_CROSS_FADE = 2;
    public static final int FLAG_CIRCLE_BORDER = 4;
    public static final int FLAG_BLUR = 8;

    private int flags;

    /**
     * 模糊程度
     */
    private int blurRadius;

    /**
     * 采样
     */
    private int blurSampling;

    /**
     * 边框宽度
     */
    private int borderWidth;

    /**
     * 边框颜色
     */
    private int borderColor;

    public TransformOptions enableCrossFade() {
        flags |= TransformOptions.FLAG_CROSS_FADE;
        return this;
    }

    /**
     * 使用默认参数（半径25，采样1）设置模糊
     */
    public TransformOptions setBlur() {
        setBlur(25, 1);
        return this;
    }

    /**
     * 设置模糊
     */
    public TransformOptions setBlur(int blurRadius, int blurSampling) {
        this.blurRadius = blurRadius;
        this.blurSampling = blurSampling;
        flags |= TransformOptions.FLAG_BLUR;
        return this;
    }

    /**
     * 设置边框
     *
     * @param borderWidth 边框宽度
     * @param borderColor 边框颜色
     */
    public TransformOptions setBorder(int borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        flags |= TransformOptions.FLAG_CIRCLE_BORDER;
        return this;
    }

    /**
     * 是否设置了指定的标记
     */
    public boolean hasFlag(int flag) {
        // True when any bit of the mask is set. With flags 10, hasFlag(4) gives 10 & 4 = 0, which
        // is false, and hasFlag(0) is always false. Flags are never cleared, and calling a setter
        // again only overwrites its values.
        return (flag & flags) != 0;
    }

    public int getBlurRadius() {
        return blurRadius;
    }

    public int getBlurSampling() {
        return blurSampling;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }
}
