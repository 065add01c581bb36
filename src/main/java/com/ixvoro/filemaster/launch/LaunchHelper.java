package com.ixvoro.filemaster.launch;

import android.app.Activity;

import com.ixvoro.filemaster.ui.dialog.WidgetGuideDialog;
import com.pririvo.prefs.PrefsHelper;

/**
 * Shows the home screen's new-feature popup: the home-screen widgets, through the widget guide.
 */
public class LaunchHelper {
    private final Activity activity;

    public LaunchHelper(Activity activity) {
        this.activity = activity;
    }

    public void showDelayed() {
        if (activity.isFinishing()) {
            return;
        }
        new WidgetGuideDialog(activity).show();
        PrefsHelper.markNewFeatureDialogShown(activity);
    }
}
