package com.lanbelor.ads.nativeview.binder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * Puts a network's asset views and texts into a native layout.
 */
public final class NativeViewBinder {

    private NativeViewBinder() {
    }

    /**
     * Fills a container slot of the layout with the given view.
     */
    public static void addToContainer(@Nullable View container, @Nullable View child) {
        if (container instanceof ViewGroup && child != null) {
            ViewGroup group = (ViewGroup) container;
            group.removeAllViews();
            group.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Puts the new view where the old one is in its parent, with the old one's layout params.
     */
    public static void replace(@Nullable View oldView, @Nullable View newView) {
        if (oldView == null || newView == null || !(oldView.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) oldView.getParent();
        int index = parent.indexOfChild(oldView);
        parent.removeViewAt(index);
        newView.setId(oldView.getId());
        parent.addView(newView, index, oldView.getLayoutParams());
    }

    public static void setText(@Nullable View view, @Nullable String text) {
        if (view instanceof TextView && !TextUtils.isEmpty(text)) {
            ((TextView) view).setText(text);
        }
    }
}
