/*
 * Shows the charging popup with its own title and routes its choices to NotifySplashActivity.
 * Improve opens splash type 1, the settings button opens type 4, and the later button only closes.
 * Each opening route finishes the popup after starting the splash.
 */
package com.pririvo.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririvo.R;

/**
 * The charging popup for older users up to Android 9: offers the battery saver while charging
 * (splash type 1, battery_saver), or the charging-improver settings (splash type 4).
 */
public class ChargingImproverActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_remind_window);
        ((ImageView) findViewById(R.id.reminder_image)).setImageResource(R.mipmap.notification_bg_charge);
        ((TextView) findViewById(R.id.tv_notify_charging_title)).setText(R.string.charging_improver);
        ((TextView) findViewById(R.id.reminder_text)).setText(R.string.boost_charging_tip);
        TextView positive = findViewById(R.id.btn_positive_action);
        positive.setText(R.string.improve);
        positive.setOnClickListener(v -> open(1));
        findViewById(R.id.btn_setting).setOnClickListener(v -> open(4));
        TextView later = findViewById(R.id.btn_negative_action);
        later.setText(R.string.improve_later);
        later.setOnClickListener(v -> finish());
    }

    /**
     * Both types carry FROM battery_saver and come_from pop_from_charge, so the settings route
     * differs only by its type. Unlike the widget taps, no needscan extra is set.
     */
    private void open(int type) {
        Intent intent = new Intent(this, NotifySplashActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("FROM", "battery_saver");
        intent.putExtra("come_from", "pop_from_charge");
        startActivity(intent);
        finish();
    }
}
