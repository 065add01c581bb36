// Stand-in for Yandex Mobile Ads (not served by any registry here): a plain replacement with no network.
package com.yandex.mobile.ads.banner;

/** A banner size in dp. */
public final class AdSize {
    public static final AdSize BANNER_320x50 = new AdSize(320, 50);
    public static final AdSize BANNER_300x250 = new AdSize(300, 250);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A sticky banner of the given width, 50 dp high. */
    public static AdSize stickySize(int width) {
        return new AdSize(width, 50);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
