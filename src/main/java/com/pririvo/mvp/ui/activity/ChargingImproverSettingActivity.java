package com.pririvo.mvp.ui.activity;

import android.os.Bundle;

import androidx.appcompat.widget.SwitchCompat;

import com.pririvo.R;
import com.pririvo.prefs.PrefsHelper;

/**
 * The charging-improver settings, opened from the charging reminder's settings button (splash
 * type 4): one switch for the charging-improver reminder.
 */
public class ChargingImproverSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging_improver_setting);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        SwitchCompat switchView = findViewById(R.id.switch_charging_improver);
        switchView.setChecked(PrefsHelper.isChargingImproverSwitchOn(this));
        switchView.setOnCheckedChangeListener((buttonView, isChecked) ->
                PrefsHelper.setChargingImproverSwitch(this, isChecked));
    }
}
