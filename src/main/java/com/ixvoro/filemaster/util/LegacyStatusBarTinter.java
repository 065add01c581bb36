package com.ixvoro.filemaster.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Before Lollipop the window cannot colour its status bar: this makes it translucent and puts a
 * coloured view of the bar's height under it.
 */
public class LegacyStatusBarTinter {
    private final View tintView;

    public LegacyStatusBarTinter(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        tintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.TOP;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(tintView, params);
    }

    public void setColor(int color) {
        tintView.setBackgroundColor(color);
    }

    /**
     * Before Marshmallow the status-bar icons are always light, so there is nothing to switch.
     */
    public void setLightIcons(boolean light) {
    }
}
