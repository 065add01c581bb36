/*
 * Shows the uninstall popup and routes its choices to NotifySplashActivity. The positive button
 * opens splash type 2, the settings button type 7, and the negative button only closes. Both
 * opening routes tag come_from pop_from_uninstall and finish the popup after starting the splash.
 */
package com.pririvo.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririvo.R;

/**
 * The uninstall popup for older users up to Android 9: offers to clean what the removed app
 * (remove_pkg) left behind, through the junk clean (splash type 2), as its notification does.
 */
public class AppUninstallActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_remind_window);
        ((ImageView) findViewById(R.id.reminder_image)).setImageResource(R.mipmap.notification_bg_uninstall);
        ((TextView) findViewById(R.id.reminder_text)).setText(R.string.uninstall_reminder);
        TextView positive = findViewById(R.id.btn_positive_action);
        positive.setText(R.string.dialog_exit_clean_action);
        positive.setOnClickListener(v -> open(2));
        findViewById(R.id.btn_setting).setOnClickListener(v -> open(7));
        findViewById(R.id.btn_negative_action).setOnClickListener(v -> finish());
    }

    private void open(int type) {
        Intent intent = new Intent(this, NotifySplashActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("come_from", "pop_from_uninstall");
        // remove_pkg is read from this popup's own intent at click time and passed on only when it
        // is non-empty, so a missing or empty name adds no extra, on either route.
        String removePkg = getIntent().getStringExtra("remove_pkg");
        if (!TextUtils.isEmpty(removePkg)) {
            intent.putExtra("remove_pkg", removePkg);
        }
        startActivity(intent);
        finish();
    }
}
