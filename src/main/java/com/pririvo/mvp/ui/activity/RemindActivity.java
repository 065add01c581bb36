package com.pririvo.mvp.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.pririvo.R;
import com.pririvo.app.reminder.ReminderNotifier;

/**
 * The full-screen reminder popup for older users up to Android 9: the reminder of reminder_type
 * (0-8), shown with the same views and buttons as its notification. It goes when the user leaves
 * it, so a button that opens a tool closes it too.
 */
public class RemindActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra("reminder_type", 0);
        View view = ReminderNotifier.getInstance().buildRemindViews(this, type).apply(this, new FrameLayout(this));
        setContentView(view);
        View close = view.findViewById(R.id.btn_negative_action);
        if (close != null) {
            close.setOnClickListener(v -> finish());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }
}
