package com.pririvo.mvp.ui.hiboard.apps.data;

/**
 * One group of the app catalogue: the launcher apps of one ApplicationInfo category
 * (-1 for apps without one).
 */
public class HiboardGroup {
    final int category;

    HiboardGroup(int category) {
        this.category = category;
    }
}
