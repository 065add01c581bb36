package com.ixvoro.filemaster.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.pririvo.analytics.Analytics;
import com.root.clean.boost.explorer.filemanager.R;

/**
 * Tells the user how to place the app's home-screen widgets. isCompleted is true once the user
 * has followed the guide through its button; leaving it by Back or outside leaves it false.
 */
public class WidgetGuideDialog extends Dialog {
    private boolean completed;

    public WidgetGuideDialog(Context context) {
        super(context);
    }

    public boolean isCompleted() {
        return completed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_widget_guide);
        findViewById(R.id.widget_guide_ok).setOnClickListener(v -> {
            completed = true;
            Analytics.logEventWithParam(getContext(), "widget_guide_center_show", "status", String.valueOf(true));
            dismiss();
        });
    }
}
